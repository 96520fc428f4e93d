/*
 * Drives the account ("me") page: at construction it fills every section from MePageCacheHelper,
 * and each onResume refreshes the same sections from the network. Successful responses are saved
 * back to the cache and pushed to the view through nullable view calls. Fields such as pageInfo,
 * headerInfo, mineInfo, gameInfo and gameCenterUrl keep the latest data so that tap handlers can
 * resolve a tap to a URL and open it with UrlRouter, many of them behind runOrLoginSimple.
 * Observers and the mobile-change receiver registered in init are released in onDestroy, and
 * onLogout wipes both the cache and the in-memory fields.
 */
package com.cytavel.userbundle.business.me.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.AsyncImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.pagepreload.PagePreloadListener
import com.cytavel.library.lego.engine.pagepreload.PageRequest
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.awaitHiResponseWithFlags
import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.router.Router
import com.cytavel.user.service.UserServiceLocator
import com.cytavel.user.service.services.localcity.LocalCityApi
import com.cytavel.user.service.services.pushmessage.MessageCountListener
import com.cytavel.user.service.services.pushmessage.PushMessageService
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.runOrLoginSimple
import com.cytavel.userbundle.business.me.helper.MePageCacheHelper
import com.cytavel.userbundle.business.me.helper.MePageScriptManager
import com.cytavel.userbundle.business.me.model.api.GameInfoRequest
import com.cytavel.userbundle.business.me.model.api.MeAntPointRequest
import com.cytavel.userbundle.business.me.model.api.MeHeaderInfoRequest
import com.cytavel.userbundle.business.me.model.api.MePageInfoRequest
import com.cytavel.userbundle.business.me.model.api.MineInfoRequest
import com.cytavel.userbundle.business.me.model.api.RecentGameInfoRequest
import com.cytavel.userbundle.business.me.model.api.VipRemindInfoRequest
import com.cytavel.userbundle.business.me.model.entity.GameInfo
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.MeHeaderInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import com.cytavel.userbundle.business.me.model.entity.NoticeInfo
import com.cytavel.userbundle.business.me.model.entity.ScriptInfo
import com.cytavel.userbundle.business.me.model.service.MePageService
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.setinfo.SetInfoActivity
import com.cytavel.userbundle.business.setting.SettingActivity
import com.cytavel.userbundle.business.unreadmessage.MessageIMActivity
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.userbundle.utils.TrackGate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.Serializable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The view is nullable and every view call goes through ?., so while it is null each update is
 * silently dropped. The class also acts as login observer, message-count listener and
 * mobile-change callback, and each of these is registered in init.
 */
class MePagePresenter(context: Context, var view: MePresenter.MeView?) : BasePresenter(context, view), LoginService.LoginObserver,
    MessageCountListener, MePresenter, ChangeMobileReceiver.ChangeMobileCallback {
    /**
     * There is one script manager per grid section: recommend, more, recent game and main. A tap
     * must be marked on the manager that received that section's lists through bindScripts, or
     * markGridClicked works against the wrong pairing.
     */
    private var recommendScriptManager = MePageScriptManager(context.applicationContext)
    private var moreScriptManager = MePageScriptManager(context.applicationContext)
    private var gameScriptManager = MePageScriptManager(context.applicationContext)
    private var cacheHelper = MePageCacheHelper(context.applicationContext)
    private var mainScriptManager = MePageScriptManager(context.applicationContext)
    private var pageInfo: MePageInfo? = null
    private var headerInfo: MeHeaderInfo? = null
    private var mineInfo: MineInfo? = null
    private var noticeInfo: NoticeInfo? = null
    private var gameInfo: GameInfo? = null
    /**
     * This URL comes either from the cached recent-game response or from loadRecentGameInfo.
     * onRecentMoreClick reads it at tap time.
     */
    private var gameCenterUrl: String? = null
    private val mobileReceiver = ChangeMobileReceiver()

    /**
     * Each cached section is bound before markPageLoadFinished, so the view has cached content
     * when it is told the page is ready. No network request starts here; refreshing is left to
     * onResume.
     */
    init {
        bindMessageObserver()
        mobileReceiver.setCallback(this)
        // The callback is set before the receiver is registered, so any delivered broadcast
        // already reaches onMobileChanged. LocalBroadcastManager only delivers broadcasts sent
        // inside the app process.
        LocalBroadcastManager.getInstance(context).registerReceiver(mobileReceiver, IntentFilter("com.talrelia.mobile.change"))
        // The login observer is registered here and onDestroy unregisters it together with the
        // message observer and the receiver.
        Router.getService(LoginService::class.java)?.registerObserver(this)
        bindHeaderCache()
        bindMineCache()
        bindGameCacheIcon()
        bindMainModules()
        bindGameCache()
        view?.markPageLoadFinished()
    }

    /**
     * Every resume requests every section again. Each loader except loadTravelData starts its own
     * coroutine, so the requests run concurrently and update the view in whatever order they
     * complete.
     */
    override fun onResume() {
        loadMineInfo()
        loadHeaderInfo()
        loadGameInfo()
        loadVipRemindInfo()
        loadPageInfo()
        loadRecentGameInfo()
        loadMayiEnergy()
        loadTravelData()
    }

    /**
     * A successful response is shown and cached. A token error shows
     * MeMayiEnegyInfo.defaultData(). Any other failure leaves the energy display as it was.
     */
    private fun loadMayiEnergy() {
        coroutine.launch {
            val mayiEnergy = async {
                ServiceFactory2.getService(MePageService::class.java).getMayiEnergy(MeAntPointRequest()).awaitHiResponseWithFlags(this@MePagePresenter, true, false, true, true)
            }
            val mayiEnergyEntity = mayiEnergy.await()
            if (mayiEnergyEntity.isSuccess) {
                val energyInfo = mayiEnergyEntity.data
                view?.showMayiEnergy(energyInfo)
                cacheHelper.saveEnergyInfo(energyInfo)
            } else {
                if (mayiEnergyEntity.isTokenError) {
                    view?.showMayiEnergy(MeMayiEnegyInfo.defaultData())
                }
            }
        }
    }

    private fun loadTravelData() {
        // Only the first module of the returned list is read. An empty list gives a null entry,
        // which is passed on to the view.
        PlatformDataProviderV2(context).loadModules(PageRequest("TRAVEL_DATA_V2", arrayOf("trip_entrance_module_v2")), object : PagePreloadListener.ModuleLoadListener {
            override fun onModulesLoaded(modules: List<ModuleEntity>) {
                // When the user is not logged in, the default entrance is shown whatever the
                // modules contain.
                if(!isLogin()){
                    view?.showTravelData(com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo.defaultData())
                } else {
                    val moduleData: Any? = modules.getOrNull(0)?.moduleData
                    var data: com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo? = null
                    moduleData?.let {
                        try {
                            val gson = Gson()
                            // moduleData is typed Any?, so it is serialized back to JSON and then
                            // parsed with a TypeToken to obtain the entity. A parsing exception is
                            // only printed and leaves data null.
                            data = gson.fromJson(gson.toJson(moduleData), object : TypeToken<com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo>() {}.type)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // data is null when the module list is empty, when moduleData is null, or when
                    // parsing failed; the view receives that null.
                    view?.showTravelData(data)
                }
            }
            override fun onError(errorCode: Int, errorMsg: String?) {
                view?.showTravelData(null)
            }
        })
    }

    /**
     * Cached grids go to the view without passing through a script manager. Script URLs are
     * applied only after loadPageInfo succeeds.
     */
    private fun bindMainModules() {
        pageInfo = cacheHelper.getPageInfo()
        view?.showGridMain(pageInfo?.mainModule)
        var newRecommend: List<GridInfo>? = pageInfo?.newRecommend
        var newMore: List<GridInfo>? = pageInfo?.newMore
        // A null or empty list hides the section and skips showGridRecommend, so the view keeps
        // whatever grid it held before.
        if(newRecommend.isNullOrEmpty()) {
            view?.setRecommendVisible(false)
        } else {
            view?.setRecommendVisible(true)
            view?.showGridRecommend(newRecommend)
        }
        if(newMore.isNullOrEmpty()) {
            view?.setMoreVisible(false)
        } else {
            view?.setMoreVisible(true)
            view?.showGridMore(newMore)
        }
    }

    /**
     * The recent-game list controls the recent-game visibility flag and the game center URL
     * controls the recent-more flag; these view calls are kept in step with loadRecentGameInfo.
     */
    private fun bindGameCache() {
        // A null cache entry makes both lists null, which hides the recent-game section and the
        // recent-more entry.
        val recentGameInfoResp = cacheHelper.getRecentGame()
        val gameList: List<GridInfo>? = recentGameInfoResp?.gameList
        val gameCenterUrl: String? = recentGameInfoResp?.gameCenterUrl
        if(gameList.isNullOrEmpty()) {
            view?.setRecentGameVisible(false)
        } else {
            view?.setRecentGameVisible(true)
            view?.showGridRecentGame(gameList)
        }
        if(gameCenterUrl.isNullOrEmpty()) {
            view?.setRecentMoreVisible(false)
        } else {
            view?.setRecentMoreVisible(true)
            // gameCenterUrl is assigned only for a non-empty cached value; the local variable of
            // the same name shadows the field, hence the qualified this.
            this@MePagePresenter.gameCenterUrl = gameCenterUrl
        }
    }

    /**
     * The city and area codes come from LocalCityApi. If that service is missing, both stay null
     * in the request.
     */
    private fun loadPageInfo() {
        coroutine.launch {
            val locationApi = Router.getService(LocalCityApi::class.java)
            val locationData = locationApi?.getLocalCityInfo(context)
            var requestBody = MePageInfoRequest().apply {
                cityCode = locationData?.cityCode
                adCode = locationData?.adCode
            }
            val response = ServiceFactory2.getService(MePageService::class.java).getPageInfo(requestBody).awaitHiResponseWithCallback(this@MePagePresenter)
            // On failure nothing changes, so the cached page bound in init stays on screen.
            if(response.isSuccess) {
                pageInfo = response.data
                // The response is cached before the view is updated, so the next construction
                // shows this data even if the view is gone.
                cacheHelper.savePageInfo(pageInfo)
                pageInfo?.let {
                    // The main scripts are bound only when both the main module and its script
                    // list are non-null. The recommend and more sections pass a script list that
                    // may be null straight through.
                    if(it.mainModule != null && it.mainScriptList != null) {
                        bindScripts(it.mainModule, it.mainScriptList, mainScriptManager)
                    }
                }
                view?.showGridMain(pageInfo?.mainModule)
                if(pageInfo?.newRecommend.isNullOrEmpty()) {
                    view?.setRecommendVisible(false)
                } else {
                    // Scripts are bound before showGridRecommend, so the manager has processed the
                    // grid by the time the view receives it.
                    bindScripts(pageInfo?.newRecommend, pageInfo?.recommendScriptList, recommendScriptManager)
                    view?.setRecommendVisible(true)
                    view?.showGridRecommend(pageInfo?.newRecommend)
                }
                if(pageInfo?.newMore.isNullOrEmpty()) {
                    view?.setMoreVisible(false)
                } else {
                    bindScripts(pageInfo?.newMore, pageInfo?.moreScriptList, moreScriptManager)
                    view?.setMoreVisible(true)
                    view?.showGridMore(pageInfo?.newMore)
                }
            }
        }
    }

    private fun loadRecentGameInfo() {
        coroutine.launch {
            val requestBody = RecentGameInfoRequest().apply {
                // If no channel is available, an empty string is sent instead of null.
                walleChannel = AppInfoUtils.getChannel(context.applicationContext) ?: ""
            }
            val response = ServiceFactory2.getService(MePageService::class.java).getRecentGameInfo(requestBody).awaitHiResponseWithCallback(this@MePagePresenter)
            if(response.isSuccess) {
                val recentGameResp = response.data
                val gameList: List<GridInfo>? = recentGameResp.gameList
                // The whole response is cached even when the game list is empty, so the next
                // bindGameCache hides the section the same way.
                cacheHelper.saveRecentGame(recentGameResp)
                if(gameList.isNullOrEmpty()) {
                    view?.setRecentGameVisible(false)
                } else {
                    view?.setRecentGameVisible(true)
                    val scriptList: List<ScriptInfo>? = recentGameResp.subScriptList
                    // gameCenterUrl is only updated when the list is non-empty; with an empty list
                    // the previous value stays in memory for onRecentMoreClick.
                    gameCenterUrl = recentGameResp.gameCenterUrl
                    bindScripts(gameList, scriptList, gameScriptManager)
                    // The recent-more visibility is updated only here, in the non-empty branch. An
                    // empty list or a failed request leaves that flag untouched.
                    view?.setRecentMoreVisible(gameCenterUrl.isNullOrEmpty().not())
                    view?.showGridRecentGame(gameList)
                }
            } else {
                // Any failure hides the recent-game section, unlike most loaders here, which react
                // only to token errors.
                view?.setRecentGameVisible(false)
            }
        }
    }

    private fun bindScripts(gridList: List<GridInfo>?, scriptList: List<ScriptInfo>?, scriptManager: MePageScriptManager?) {
        // toMutableList copies only the list. The manager and the view therefore share the same
        // GridInfo objects.
        scriptManager?.setGridAndScriptLists(gridList?.toMutableList(), scriptList?.toMutableList())
        scriptManager?.applyScriptUrls()
    }

    /**
     * The game entry is visible whenever a cached game exists, even without an icon. The icon is
     * pushed only when it is non-empty.
     */
    private fun bindGameCacheIcon() {
        gameInfo = cacheHelper.getGame()
        view?.setGameVisible(gameInfo != null)
        if(gameInfo?.youHyouCIcon.isNullOrEmpty().not()) {
            view?.showGameIcon(gameInfo?.youHyouCIcon)
        }
    }

    /**
     * Success caches the result and updates visibility and the icon. A token error hides the
     * entry, and other failures keep the state bound from the cache.
     */
    private fun loadGameInfo() {
        coroutine.launch {
            val requestBody = GameInfoRequest()
            val response = ServiceFactory2.getService(MePageService::class.java).getGameInfo(requestBody).awaitHiResponseWithCallback(this@MePagePresenter)
            if(response.isSuccess) {
                gameInfo = response.data
                cacheHelper.saveGameInfo(gameInfo)
                view?.setGameVisible(gameInfo != null)
                if(gameInfo?.youHyouCIcon.isNullOrEmpty().not()) {
                    view?.showGameIcon(gameInfo?.youHyouCIcon)
                }
            } else {
                if(response.isTokenError) {
                    view?.setGameVisible(false)
                }
            }
        }
    }

    private fun bindHeaderCache() {
        // Cached menu starts without dot or shimmer highlights
        val cachedHeaderInfo = cacheHelper.getHeaderInfo()
        cachedHeaderInfo?.headerMenu?.forEach {
            it.dot = false
            it.shimmerAnim = false
        }
        // With no cached header, headerInfo stays null, so onHeaderFunctionClick ignores taps
        // until loadHeaderInfo applies a menu.
        cachedHeaderInfo?.let { applyHeaderInfo(it) }
    }

    private fun loadHeaderInfo() {
        coroutine.launch {
            val locationApi = Router.getService(LocalCityApi::class.java)
            val locationData = locationApi?.getLocalCityInfo(context)
            var requestBody = MeHeaderInfoRequest().apply {
                cityCode = locationData?.cityCode
                adCode = locationData?.adCode
            }
            // The request carries the same location codes as loadPageInfo. The response is cached
            // before it is applied.
            val response = ServiceFactory2.getService(MePageService::class.java).getHeaderInfo(requestBody).awaitHiResponseWithCallback(this@MePagePresenter)
            if (response.isSuccess) {
                cacheHelper.saveHeaderInfo(response.data)
                applyHeaderInfo(response.data)
            } else {
                if(response.isTokenError) {
                    // The default menu becomes headerInfo for taps but is not cached.
                    applyHeaderInfo(MeHeaderInfo.defaultData())
                }
            }
        }
    }

    /**
     * Also keeps headerInfo so onHeaderFunctionClick resolves a tap position against the menu last
     * shown.
     */
    private fun applyHeaderInfo(data: MeHeaderInfo?) {
        headerInfo = data
        // A null menu is shown as an empty list, which clears the header functions.
        view?.showHeaderFunctions(data?.headerMenu ?: emptyList())
    }

    private fun bindMineCache() {
        mineInfo = cacheHelper.getMineInfo()
        view?.showMineInfo(mineInfo)
        // The avatar is loaded only when a cached MineInfo exists. Otherwise the avatar the view
        // already has is left as it is.
        mineInfo?.let { loadAvatar(it.headPortrait, it.sex) }
    }


    private fun loadMineInfo() {
        coroutine.launch {
            val requestBody = MineInfoRequest()
            val response = ServiceFactory2.getService(MePageService::class.java).geMineInfo(requestBody).awaitHiResponseWithCallback(this@MePagePresenter)
            if (response.isSuccess) {
                mineInfo = response.data
                cacheHelper.saveMineInfo(mineInfo)
                // The cache is updated even when the presenter was destroyed while the request was
                // pending. Only the view and avatar updates are skipped.
                if (isDestroy) {
                    return@launch
                }
                view?.showMineInfo(mineInfo)
                mineInfo?.let {
                    loadAvatar(it.headPortrait, it.sex)
                }
            } else {
                if (response.isTokenError) {
                    // An empty portrait URL forces the local branch of loadAvatar, and sex -1
                    // matches neither 0 nor 1, so the neutral drawable is shown.
                    loadAvatar("", -1)
                    view?.showMineInfo(MineInfo.defaultData())
                }
            }
            // This check runs after both branches and does not depend on them. Only an API failure
            // with code -10001 shows the error message.
            if (response.isApiFailed && response.code == -10001) {
                view?.showError("网络异常，请稍后重试")
            }
        }
    }

    private fun bindCachedValue() {
        view?.showVipInfo(cacheHelper.getVipInfo())
    }

    private fun loadVipRemindInfo() {
        coroutine.launch {
            val requestBody = VipRemindInfoRequest()
            // Unlike the other loaders, this request is awaited without passing the presenter. The
            // result is shown and tracked but not cached.
            val response = ServiceFactory2.getService(MePageService::class.java).getVipRemindInfo(requestBody).awaitHiResponse()
            if(response.isSuccess) {
                view?.showVipInfo(response.data)
                view?.trackVipRemindPageIn(response.data)
            } else {
                if(response.isTokenError) {
                    // A token error passes null to showVipInfo; other failures leave the VIP
                    // display unchanged.
                    view?.showVipInfo(null)
                }
            }
        }
    }

    /**
     * A remote load happens only for a non-empty URL while the presenter is alive. It uses a
     * circle crop and an error drawable chosen by sex, and it observes on the main thread so that
     * the view calls run there. The subscription is bound through autoDispose().
     */
    private fun loadAvatar(headPortrait: String, sex: Int) {
        if (!TextUtils.isEmpty(headPortrait) && !isDestroy()) {
            AsyncImageLoader.loadDrawableAsync(
                ImageOptions.builderWithErrorRes(getAvatarResource(sex))
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .toUrlRequest(headPortrait), context
            )
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(Consumer { drawable -> onAvatarLoaded(drawable) }, Consumer { throwable -> onAvatarError(sex, throwable) })
        } else {
            // This mapping matches getAvatarResource: 0 gives the man drawable, 1 the woman
            // drawable, and any other value, for example 2 or -1, the neutral one.
            if (sex == 0) {
                view?.setAvatar(context.resources.getDrawable(R.drawable.user_headimg_man))
            } else if (sex == 1) {
                view?.setAvatar(context.resources.getDrawable(R.drawable.user_headimg_woman))
            } else {
                view?.setAvatar(context.resources.getDrawable(R.drawable.user_headimg_nuetral))
            }
        }
    }

    /**
     * A null drawable is ignored, so the previous avatar stays.
     */
    private fun onAvatarLoaded(drawable: Drawable?) {
        if (drawable != null) {
            view?.setAvatar(drawable)
        }
    }

    /**
     * On failure the placeholder is set by resource id, chosen from the same sex mapping; the
     * throwable is not used.
     */
    private fun onAvatarError(sex: Int, throwable: Throwable?) {
        view?.setAvatarResource(getAvatarResource(sex))

    }

    private fun getAvatarResource(sex: Int): Int {
        if (sex == 0) {
            return R.drawable.user_headimg_man
        }
        return if (sex == 1) {
            R.drawable.user_headimg_woman
        } else R.drawable.user_headimg_nuetral
    }

    private fun openMainGridLink(mainGrid: GridInfo) {
        // The click is tracked before the URL check, so a grid without a URL is still tracked but
        // opens nothing.
        UbtUtil.addPlatformClickBtn("app_myAccount", "mainFunction", hashMapOf("ItemName" to (mainGrid.mainTitle?:"")))
        mainGrid.url?.let {
            runOrLoginSimple(context) {
                UrlRouter.with(context).url(it).navigate()
            }
        }
    }

    private fun bindMessageObserver() {
        UserServiceLocator.getUserService()?.messageService?.registerObserver(this)
    }

    override fun onAvatarClick() {
        UbtUtil.addPlatformClickBtn("app_myAccount", "myInformation")
        // A logged-out user goes to login. A logged-in user with no MineInfo yet gets no screen
        // and no second tracking event.
        if (isLogin.not()) {
            LoginActivity.start(context)
        } else {
            if (mineInfo == null) return
            UbtUtil.addClickBtn("APP_个人中心页", "APP_个人信息", "个人中心", null)
            val intent = Intent(context, SetInfoActivity::class.java)
            // The current MineInfo is passed as a Serializable extra under the key "mineInfo".
            intent.putExtra("mineInfo", mineInfo as Serializable?)
            context.startActivity(intent)
        }
    }

    override fun onNameClick() {
        UbtUtil.addPlatformClickBtn("app_myAccount", "name")
        if (isLogin.not()) {
            LoginActivity.start(context)
            return
        }
        ChangeNickNameActivity.start(context)
    }

    /**
     * Only onLogout clears state; the other login callbacks do nothing here.
     */
    override fun onLoginCancel() {

    }

    override fun onLoginFailure() {

    }

    override fun onLoginSuccess() {

    }

    override fun onOrderClick() {
        // This handler only records the click and starts no navigation.
        if (!TrackGate.isTrackingDisabled() ) {
            UbtUtil.addPlatformClickBtn("app_myAccount", "myOrder", hashMapOf("crypt" to "1"))
        }
    }

    override fun onHeaderFunctionClick(pos: Int) {
        // The menu is read from headerInfo at tap time. Tracking and navigation both run inside
        // the block given to runOrLoginSimple, and pos indexes that menu.
        headerInfo?.headerMenu?.let { menu ->
            runOrLoginSimple(context) {
                val menuInfo = menu[pos]
                UbtUtil.addPlatformClickBtn("app_myAccount", "headerFunction", hashMapOf("ItemName" to (menuInfo.text?:"")))
                UrlRouter.with(context).url(menu[pos].jumpUrl).navigate()
            }
        }
    }

    override fun onGameClick() {
        UbtUtil.addPlatformClickBtn("app_myAccount", "game")
        // Unlike most link handlers, this one is not wrapped in runOrLoginSimple.
        gameInfo?.youHyouCUrl?.let {
            UrlRouter.with(context).url(it).navigate()
        }
    }

    override fun onMainEntrance1Click() {
        pageInfo?.let {
            // Entrance 1 needs at least one main grid, and the grid is marked as clicked before
            // its link opens.
            it.mainModule?.takeIf { it.isNotEmpty() }?.let {
                mainScriptManager.markGridClicked(it[0])
                openMainGridLink(it[0])
            }
        }
    }

    override fun onMainEntrance2Click() {
        pageInfo?.let {
            // Entrance 2 needs at least two main grids, for example size 1 does nothing, and it
            // uses index 1.
            it.mainModule?.takeIf { it.size > 1 }?.let {
                mainScriptManager.markGridClicked(it[1])
                openMainGridLink(it[1])
            }
        }
    }

    override fun onRecommendGridClick(gridInfo: GridInfo) {
        // The click is tracked before the URL check, so a grid with no URL is tracked but ignored.
        UbtUtil.addPlatformClickBtn("app_myAccount", "recommendation", hashMapOf("ItemName" to (gridInfo.mainTitle?:"")))
        if (gridInfo.url.isNullOrEmpty()) {
            return
        }
        runOrLoginSimple(context) {
            recommendScriptManager.markGridClicked(gridInfo)
            UrlRouter.with(context).url(gridInfo.url).navigate()
        }
    }

    override fun onMoreGridClick(gridInfo: GridInfo) {
        UbtUtil.addPlatformClickBtn("app_myAccount", "more", hashMapOf("ItemName" to (gridInfo.mainTitle?:"")))
        if (gridInfo.url.isNullOrEmpty()) {
            return
        }
        // The grid is marked as clicked only inside the login block, just before navigation.
        runOrLoginSimple(context) {
            moreScriptManager.markGridClicked(gridInfo)
            UrlRouter.with(context).url(gridInfo.url).navigate()
        }
    }

    override fun onRecentGameClick(gridInfo: GridInfo) {
        UbtUtil.addPlatformClickBtn("app_myAccount", "mygame", hashMapOf("ItemName" to (gridInfo.mainTitle?:"")))
        if (gridInfo.url.isNullOrEmpty()) {
            return
        }
        runOrLoginSimple(context) {
            gameScriptManager.markGridClicked(gridInfo)
            UrlRouter.with(context).url(gridInfo.url).navigate()
        }
    }

    override fun onRecentMoreClick() {
        UbtUtil.addPlatformClickBtn("app_myAccount", "mygame_more")
        runOrLoginSimple(context) {
            // gameCenterUrl is read when the block runs, so it reflects the latest cached or
            // loaded value.
            UrlRouter.with(context).url(gameCenterUrl).navigate()
        }
    }

    override fun onSettingClick() {
        // Tracking goes through TrackGate, but the settings screen opens whether or not tracking
        // is disabled.
        TrackGate.trackUnlessDisabled {
            UbtUtil.addPlatformClickBtn("app_myAccount", "settings", hashMapOf("crypt" to "1"))
        }
        val intent = Intent(context, SettingActivity::class.java)
        context.startActivity(intent)
    }

    override fun onMessageClick() {
        TrackGate.trackUnlessDisabled {
            UbtUtil.addPlatformClickBtn("app_myAccount", "message", hashMapOf("crypt" to "1"))
        }
        runOrLoginSimple(context) {
            MessageIMActivity.start(context)
        }
    }


    override fun onTitleShow() {
        // The title is shown only once a MineInfo exists, from the cache or from the network.
        mineInfo?.let {
            view?.showTitle(it.nickName)
        }
    }

    override fun onNoticeClick() {
        noticeInfo?.deepLink?.let {
            runOrLoginSimple(context) {
                UrlRouter.with(context).url(it).navigate()
            }
        }
    }

    override fun onMessageCountChange(messageCount: Int, activityStatus: Boolean) {
        // A zero count triggers a push-message query. unreadCount 0 gives showMessageCount(0, 0)
        // and stores false, while 1 gives (1, 1) and stores true. A non-zero messageCount is shown
        // directly with second argument 0 and no query.
        if (messageCount == 0) {
            val service = Router.getService(PushMessageService::class.java)
            if (null != service) {
                service.queryUserPushMsg(context as Activity) { unreadCount: Int? ->
                    view?.showMessageCount(unreadCount!!, if (unreadCount == 0) 0 else 1)
                    PreferenceHelper.getPreferences(context, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", unreadCount == 1)
                }
            }
        } else {
            view?.showMessageCount(messageCount, 0)
        }
    }

    override fun onMobileChanged(mobilePhone: String?) {
        // The new number is written into the in-memory MineInfo and cached. The view is not
        // refreshed here.
        mineInfo?.mobilePhone = mobilePhone
        cacheHelper.saveMineInfo(mineInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is cleared before the receiver is unregistered. Then the message and login
        // observers registered in init and bindMessageObserver are removed.
        mobileReceiver.setCallback(null)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mobileReceiver)
        UserServiceLocator.getUserService()?.messageService?.unRegisterObserver(this)
        Router.getService(LoginService::class.java)?.unregisterObserver(this)
    }

    override fun onLogout() {
        // The cache and every in-memory field are cleared, so tap handlers find no URLs or menus.
        // The view itself is not touched here.
        cacheHelper.clearCache()
        gameInfo = null
        mineInfo = null
        headerInfo = null
        pageInfo = null
        noticeInfo = null
        gameCenterUrl = null
    }
}

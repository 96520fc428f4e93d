/*
 * Shows the "me" page as a Lego-driven list in which the profile and VIP modules become cards,
 * with a pull-to-refresh header, an error/loading overlay and a top bar that follows the scroll
 * offset. initView finds the views, then setupLego builds and starts the engine with dataListener,
 * which hides the overlay once cache or network data is non-empty and binds profile data to the
 * top bar and the background. Showing and hiding the fragment switch the status bar style, page
 * tracking and engine resume or pause, and every show after the first reloads from the network.
 * The fragment is also the spotlight listener: it gates spotlights by type, visibility and a
 * once-a-day record, and tracks their exposure, abort and click.
 */
package com.cytavel.userbundle.business.mev2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.ui.view.util.ViewUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.util.getPayload
import com.cytavel.library.lego.util.urlContains
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.engine.EngineLifecycle
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.engine.LoadConfig
import com.cytavel.library.lego.helper.grid.helper.GridSpotLightListener
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomePageEventSender
import com.cytavel.ui.util.ScreenUtil
import com.cytavel.userbundle.business.login.runOrLoginSimple
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.mev2.view.ErrorOrLoadingView
import com.cytavel.userbundle.business.mev2.view.MePageRecyclerView
import com.cytavel.userbundle.business.mev2.view.MineRefreshHeader
import com.cytavel.userbundle.business.mev2.view.MyInformationCard
import com.cytavel.userbundle.business.mev2.view.MyInformationTopBar
import com.cytavel.userbundle.business.mev2.view.MyVipCard
import com.cytavel.userbundle.business.mev2.view.hasValidSpotlight
import com.cytavel.userbundle.business.mev2.view.isShowedSpotlightToday
import com.cytavel.userbundle.business.mev2.view.saveShowSpotlight
import com.cytavel.userbundle.business.mev2.view.saveSpotLightInfo
import com.cytavel.userbundle.utils.TrackGate
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MeFragmentV2 : BaseFragment(), androidx.lifecycle.Observer<ActionEvent>, EngineLifecycle, GridSpotLightListener, OnRefreshListener{

    companion object {
        const val ME_V2_TAG = "ME_V2"
        const val LEGO_MY_PAGE_KEY = "LEGO_MY_PAGE"
        const val MY_PROFILE_MODULE_KEY = "LEGO_MY_PAGE_MY_PROFILE"
        const val VIP_MARKET_MODULE_KEY = "LEGO_MY_PAGE_NEW_VIP_MARKET"

        private const val BACKGROUND_IMAGE_URL =
            "https://resource.cdn.example/user_me_v2_background.png"

        /**
         * Every cast is a safe cast, so a payload of the wrong shape gives null and nothing opens.
         * For example, {"latestOrder": {"jumpUrl": "x"}} with a non-null context routes to "x"
         * through runOrLoginSimple, while a missing key or an empty URL does nothing. Any
         * exception is caught and printed.
         */
        fun openLatestOrder(extraData: Any?, context: Context?) {
            try {
                val map = extraData as? Map<*, *>
                val latestOrder = map?.get("latestOrder") as? Map<*, *>
                val jumpUrl = latestOrder?.get("jumpUrl") as? String
                val businessType = latestOrder?.get("businessType") as? Int
                val businessParams = latestOrder?.get("businessParams") as? Map<String, String>
                if (!TextUtils.isEmpty(jumpUrl) && context != null) {
                    runOrLoginSimple(context) {
                        // isNotBlank also rejects whitespace-only URLs, which TextUtils.isEmpty
                        // lets through.
                        if (StringUtils2.isNotBlank(jumpUrl)) {
                            UrlRouter.with(context).url(jumpUrl).start()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stays null until setupLego runs with a non-null recyclerView. Every use goes through ?., so
     * calls made earlier, or when the list view is missing, do nothing.
     */
    var lego: Lego? = null

    internal var recyclerView: MePageRecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var topBar: MyInformationTopBar? = null
    var errorView: ErrorOrLoadingView? = null
    /**
     * True only between onFragmentShow and onFragmentHide. checkSpotlightAllowed reads it to
     * refuse type-1 spotlights while the page is hidden.
     */
    private var pageVisible = false
    /**
     * Set on the first non-zero vertical scroll and never reset in this class. isPageScrolling
     * reports it.
     */
    private var scrolled = false
    /**
     * Skips the network reload on the first show, because setupLego has already started the engine
     * when the view was created.
     */
    private var firstShow = true

    /**
     * Lazy, so mActivity is read on first use rather than at construction.
     */
    private val spotFooterOffset by lazy { DensityUtils.dp2px(mActivity, 50F) }

    override fun getFooterRectOffset(): Int {
        return spotFooterOffset
    }

    override fun getContentViewId(): Int {
        return R.layout.user_me_v2_fragment
    }

    /**
     * The view fields must be filled first, because loadBackground, the reload callback, setupLego
     * and setupRefresh all read them. The default background is loaded before any data arrives.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(R.id.legoRecyclerView)
        refreshLayout = rootView?.findViewById(R.id.refreshView)
        topBar = rootView?.findViewById(R.id.myInformationTopBar)
        errorView = rootView?.findViewById(R.id.errorOrLoadingView)

        loadBackground()

        // Retrying shows the loading state again and forces a network load. The overlay then
        // leaves that state through beforeCompose or onEngineRelease (hide) or through
        // onEngineError.
        errorView?.reloadCallback = {
            errorView?.loading()
            lego?.loadNet(true)
        }
        setupLego()
        setupRefresh()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        UbtTracker.getInstance().track(PageViewEvent("platform", LEGO_MY_PAGE_KEY))
        ImmersionBar.with(requireActivity())
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        if (firstShow) {
            firstShow = false
        } else {
            // Every later show refetches from the network so the page reflects changes made while
            // it was hidden.
            lego?.loadNet(true)
        }
        lego?.resume()
        pageVisible = true
        // Resumed and marked visible only after the reload is requested, so spotlight checks pass
        // only from this point.
        Router.getService(HomePageEventSender::class.java)?.push(mActivity,LEGO_MY_PAGE_KEY)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        trackPageOut()
        // Undoes the transparent, full-bleed status bar set in onFragmentShow by going back to a
        // white bar that fits system windows.
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        lego?.pause()
        pageVisible = false
    }

    private fun trackPageOut() {
        // The page-out event is built and sent only inside the block handed to TrackGate, and it
        // is marked before being tracked.
        TrackGate.trackUnlessDisabled {
            val event = PageViewOutEvent("platform", LEGO_MY_PAGE_KEY)
            TrackGate.markEncrypted(event)
            UbtTracker.getInstance().track(event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        topBar?.onDestroy()
        lego?.release()
    }
    private val dataListener = object : LegoEngineAdapter() {
        // Runs before the engine composes cards, for both cached and network data.
        override fun beforeCompose(
            list: List<ModuleEntity>?, legoDataSource: LegoDataSource
        ) {
            // The overlay is hidden only for a non-empty list. An empty list from either source
            // leaves the loading or error state in place.
            if (LegoDataSource.CACHE_DATA_SOURCE == legoDataSource && !list.isNullOrEmpty()) {
                errorView?.hide()
            }
            if (LegoDataSource.NET_DATA_SOURCE == legoDataSource && !list.isNullOrEmpty()) {
                errorView?.hide()
            }
            list?.forEach { entity ->
                if (entity.moduleKey == MY_PROFILE_MODULE_KEY) {
                    // moduleData is round-tripped through JSON (serialized, then parsed as
                    // MyProfileEntity), so any map-like payload with matching field names binds. A
                    // parse failure gives null, and the top bar is still bound with that null.
                    val data: MyProfileEntity? = entity.moduleData?.let {
                        try {
                            val gson = Gson()
                            gson.fromJson<MyProfileEntity>(
                                gson.toJson(it),
                                object : TypeToken<MyProfileEntity>() {}.type
                            )
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    topBar?.onBindView(data)
                    // The skin image is used only when the switch is on and the skin data is
                    // valid. Otherwise the default is reloaded, so each profile module received
                    // resets the background.
                    if (SvipSkinConfig.isSvipSkinSwitchOn() && data?.isSkinDataValid() == true) {
                        loadBackground(data.skinData?.topBackgroundImage)
                    } else {
                        loadBackground()
                    }
                }
            }
        }

    }

    /**
     * With the switch on, any pending Glide request on the view is cleared first so an older load
     * cannot overwrite the new one. A null or blank url falls back to the default image. With the
     * switch off, url is ignored.
     */
    private fun loadBackground(url: String? = null) {
        mRootView?.findViewById<ImageView>(R.id.meImgBgIv)?.apply {
            if (SvipSkinConfig.isSvipSkinSwitchOn()) {
                Glide.with(this).clear(this)
                if (!url.isNullOrBlank()) {
                    ImageLoader.loadUrlInto(url, this)
                } else {
                    ImageLoader.loadUrlInto(BACKGROUND_IMAGE_URL, this)
                }
            } else {
                ImageLoader.loadUrlInto(BACKGROUND_IMAGE_URL, this)
            }
        }
    }

    private fun setupLego() {
        recyclerView?.let { v->
            val builder = Lego.Builder(v)
            val laLego = builder
                .setPageKey(LEGO_MY_PAGE_KEY)
                .setLayoutConfig(ActionClickConfig().apply {
                    // The layout mode comes from the "me_lego_config" value of the Platform
                    // config, which defaults to 12 when absent or null.
                    setLayoutMode(getLegoPageSize())
                })
                .setCardFactory(ModuleCardFactory())
                .setLoadConfig(LoadConfig()).also { lb ->
                    PlatformDataProviderV2(v.context).apply {
                        // A null channel is sent as an empty string rather than being dropped.
                        context?.let { providerContext ->
                            AppInfoUtils.getChannel(providerContext).also { channel ->
                                putParam2("walleChannel", channel ?: "")
                            }
                        }
                    }.also { pdv2 ->
                        lb.setPreloadListener(pdv2)
                    }
                }.build()

            lego = laLego
            // Listeners are attached and the overlay is set to loading before the engine starts,
            // so the first data or error from the engine finds them in place.
            lego?.addGridListener(this)
            errorView?.loading()
            lego?.startWithEngine(null, this, dataListener)
            // Scroll handling is attached after startWithEngine. Event observation comes last.
            v.handleScroll()
            lego?.addEventObserver(this)
        }
    }

    private fun isScrollEnabled(): Boolean {
        // Defaults to true when the key is absent or the value is null.
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getValue("user_opt_scroll", true) ?: true
    }

    private fun LegoRecyclerView.handleScroll() {
        // When disabled, no listener is added, so scrolled stays false and the top bar never
        // receives offsets.
        if (!isScrollEnabled()) return

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                markScrolled(dy)
                // Passes the absolute offset rather than dy, so the top bar state depends only on
                // the position and not on how it was reached.
                topBar?.onScrolled(recyclerView.computeVerticalScrollOffset())
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            private fun markScrolled(dy: Int) {
                if (!scrolled && dy != 0) {
                    scrolled = true
                }
            }
        })

        // Re-sends the offset after every layout pass, so the top bar stays in step when content
        // changes size without any scroll.
        viewTreeObserver.addOnGlobalLayoutListener {
            topBar?.onScrolled(computeVerticalScrollOffset())
        }
    }

    private fun getLegoPageSize(): Int {
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getValue("me_lego_config", 12) ?: 12
    }

    private fun setupRefresh() {
        // Refresh only, with no load-more. The header can be dragged up to twice its height.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setHeaderMaxDragRate(2f)
        context?.let { c ->
            refreshLayout?.setRefreshHeader(MineRefreshHeader(c))
        }
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Forces a network load. The refresh spinner is finished in onEngineError or
        // onEngineRelease.
        lego?.loadNet(true)
    }

    override fun onEngineError(errorCode: Int, message: String?) {
        // On error the overlay shows the error state and the spinner stops.
        errorView?.loadError()
        refreshLayout?.let { ViewUtil.notifyError(it) }
        refreshLayout?.finishRefresh()
    }

    override fun onEngineStart() {
    }

    override fun onEngineStop() {
    }

    override fun onEngineReset() {
    }

    override fun onEngineRelease() {
        // onEngineRelease hides the overlay and also ends any running refresh.
        errorView?.hide()
        refreshLayout?.let { ViewUtil.notifyRelease(it) }
        refreshLayout?.finishRefresh()
    }

    fun onActionEvent(actionEvent: ActionEvent) {
        // Only events whose URL contains "order/orderDetail" are handled. Their payload goes to
        // openLatestOrder.
        if (urlContains(
                actionEvent,
                "order/orderDetail"
            )
        ) {
            openLatestOrder(getPayload(actionEvent), mActivity)
        }
    }

    override fun getHeaderRectOffset(): Int {
        // Uses the status bar height, or 23dp if reading it throws.
        val headerPadding: Int = try {
            ScreenUtil.getStatusBarHeight(mActivity)
        } catch (e: Exception) {
            e.printStackTrace()
            DensityUtils.dp2px(mActivity, 23F)
        }
        return headerPadding
    }

    override fun checkSpotlightAllowed(
        wormholeType: Int,
        spotlightEntity: GridListEntity
    ): Pair<Boolean, String> {
        // Returns whether the spotlight is allowed, plus a reason. Type 0 is refused when items is
        // null or one was already shown today, and is otherwise decided by hasValidSpotlight. Type
        // 1 is allowed only while pageVisible. Any other type is allowed with an empty reason.
        return when (wormholeType) {
            0 -> {
                if (spotlightEntity.items == null) {
                    return Pair(false, "数据为空")
                } else if (isShowedSpotlightToday(context)) {
                    return Pair(false, "今天显示过")
                }
                //是否有效
                return hasValidSpotlight(context, spotlightEntity)
            }
            1 -> {
                if (!pageVisible) {
                    Pair(false, "页面不可见")
                } else {
                    Pair(true, "")
                }
            }
            else -> Pair(true, "")
        }
    }

    override fun onSpotlightShown(spotlightEntity: GridSpotlight?) {
        // Saving the show record means later type-0 checks on the same day are refused.
        trackSpotlightExpose(spotlightEntity)
        saveSpotLightInfo(context, spotlightEntity?.guid)
        saveShowSpotlight(context)
    }

    override fun onSpotlightAborted(
        wormholeType: GridSpotlight?,
        reason: String?
    ) {
        // The abort is tracked with its reason (empty when null), then the engine is released.
        trackSpotlightNone(wormholeType, reason)
        lego?.release()
    }

    override fun onSpotlightClicked(
        url: String?,
        businessType: Int,
        extType: Int,
        spotlightEntity: GridSpotlight?
    ) {
        trackSpotlightClick(spotlightEntity, businessType)
        // Only extType 0 opens the URL. The engine is released after every click.
        if (extType == 0) {
            UrlRouter.with(context).url(url).start()
        }
        lego?.release()
    }

    override fun getContainerView(): ViewGroup? {
        // Finds the container by id in the activity decor view. The result is null when the
        // context is not an AppCompatActivity.
        return ((context as? AppCompatActivity)?.window?.decorView as? ViewGroup)?.findViewById(R.id.fl_adv)
    }

    override fun isPageScrolling(): Boolean {
        return scrolled
    }

    private fun trackSpotlightExpose(wormholeType: GridSpotlight?) {
        val event = ExposeEvent(
            "platform",
            LEGO_MY_PAGE_KEY,
            "APP_Spotligh_mypage",
            "APP_Spotligh_mypage",
            1
        )
        putSpotlightInfo(wormholeType, event)
        UbtTracker.getInstance().track(event)
    }

    private fun trackSpotlightNone(wormholeType: GridSpotlight?, reason: String?) {
        val event = ExposeEvent(
            "platform",
            LEGO_MY_PAGE_KEY,
            "APP_Spotligh_mynone",
            "APP_Spotligh_mynone",
            1
        ).apply {
            putBusinessInfo("reason", reason ?: "")
        }
        putSpotlightInfo(wormholeType, event)
        UbtTracker.getInstance().track(event)
    }

    private fun putSpotlightInfo(wormholeType: GridSpotlight?, event: BaseUbtEvent) {
        // A null spotlight adds nothing. The key "guid" carries gridGuid, while "spotlight_guid"
        // carries the spotlight's own guid.
        wormholeType?.apply {
            event.putBusinessInfo("spotlight_guid", guid)
            event.putBusinessInfo("spotLightName", spotLightName)
            event.putBusinessInfo("gridName", gridName)
            event.putBusinessInfo("slotId", slotId)
            event.putBusinessInfo("creativeId", creativeId)
            event.putBusinessInfo("guid", gridGuid)
        }
    }


    private fun trackSpotlightClick(spotlightEntity: GridSpotlight?, businessType: Int) {
        val event = ClickButtonEvent(
            "platform",
            LEGO_MY_PAGE_KEY,
            "APP_Spotligh_mypage"
        )

        putSpotlightInfo(spotlightEntity, event)
        // Clicks carry businessType in addition to the spotlight fields.
        event.putBusinessInfo("businessType", businessType)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Maps the profile key to MyInformationCard and the VIP key to MyVipCard. Any other or null
     * module gives null.
     */
    private class ModuleCardFactory : ModuleConverter<LegoPage> {
        override fun convert(moduleEntity: ModuleEntity?): LegoPage? {
            return if (moduleEntity?.moduleKey == MY_PROFILE_MODULE_KEY) {
                MyInformationCard()
            } else if (moduleEntity?.moduleKey == VIP_MARKET_MODULE_KEY) {
                MyVipCard()
            } else {
                null
            }
        }
    }

    class ActionClickConfig : LayoutConfig() {
        /**
         * Returns true on every path. A URL containing "legoCallNative" goes to openLatestOrder
         * with the entity as payload. Any other URL is routed only when the context is non-null
         * and the URL is not blank.
         */
        override fun interceptStartUrl(
            context: Context?,
            url: String?,
            title: String?,
            entity: Any?
        ): Boolean {
            if (url != null && url.contains("legoCallNative")) {
                openLatestOrder(entity, context)
                return true
            }
            if (context != null && StringUtils2.isNotBlank(url)) {
                UrlRouter.with(context).url(url).start()
            }
            return true
        }
    }

    fun onVisibleHook() {
    }

    override fun onChanged(t: ActionEvent?) {
        // Forwards each observed event to onActionEvent.
        t.let {
            onActionEvent(it as ActionEvent)
        }
    }

}

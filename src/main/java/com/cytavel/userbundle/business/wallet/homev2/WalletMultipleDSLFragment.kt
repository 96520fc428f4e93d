/*
 * Runs a two-page wallet screen where a tab strip drives a ViewPager: one page for the wallet
 * index and one for the lend index from WalletMutiTypeEnum. initView finds the views, builds the
 * tabs from the saved per-user index, applies cached top-tab config, and subscribes to EventBus,
 * TabCenter and local login/logout broadcasts; onDestroy releases the EventBus, coroutine and
 * broadcast registrations. Each time the fragment is shown it reselects the saved tab and fetches
 * top-tab config in a coroutine, caches it, and shows or hides the tab header. Selecting a tab
 * goes through onTabSelected to selectTab, which moves the pager, toggles the settings row and
 * saves the index. An EventBus Intent with action "wallet_top_tab" may show a spotlight over the
 * second tab; on every other path the fragment posts "wallet_dsl_grid" back on EventBus.
 */
package com.cytavel.userbundle.business.wallet.homev2

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.config.ModuleNames
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.middleware.tablibrary.listener.TabHost
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.networking.http.core.awaitHiResponseWithFlags
import com.cytavel.router.Router
import com.cytavel.ui.spotlight.SpotLightApi
import com.cytavel.ui.spotlight.SpotLightView
import com.cytavel.ui.spotlight.SpotLightViewConfig
import com.cytavel.userbundle.business.wallet.home.model.api.WalletTopTabRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.business.wallet.homev2.adapter.WalletMultipleViewPagerAdapter
import com.cytavel.userbundle.business.wallet.homev2.config.WalletMutiTypeEnum
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridSpotLightDTO
import com.cytavel.userbundle.business.wallet.homev2.model.entity.WalletTopTabData
import com.cytavel.userbundle.business.wallet.homev2.setting.WalletSettingActivity
import com.cytavel.userbundle.business.wallet.homev2.util.WalletCacheManager
import com.cytavel.userbundle.business.wallet.homev2.util.WalletUbtTracker
import com.cytavel.userbundle.business.wallet.homev2.view.WalletTabLayout
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.sankuai.waimai.router.utils.RouterUtils
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reacts to its own tab strip and to login state; each view field below is null before initView
 * runs and again after onDestroy.
 */
class WalletMultipleDSLFragment : BaseFragment(), TabLayout.OnTabSelectedListener,
    LoginOrOutReceiver.LoginStateListener {

    private var viewPager: ViewPager? = null

    /**
     * Shown only while the wallet tab is selected; selectTab sets its visibility on every
     * selection.
     */
    private var setLayout: LinearLayout? = null

    private var tabLayoutView: WalletTabLayout? = null

    private var frameLayout: FrameLayout? = null

    /**
     * Visible only when top-tab data has showLend true and a non-empty lendUrl, as decided in
     * refreshTopTabs.
     */
    private var titleLayout: LinearLayout? = null

    private var settingLayer: View? = null
    private var sliceLayer: View? = null

    /**
     * Built on childFragmentManager in initView; loadTopTabData reads its lend page to hand over
     * the URL.
     */
    private var pagerAdapter: WalletMultipleViewPagerAdapter? = null

    /**
     * The same lazily created receiver is registered in registerLoginReceiver and unregistered in
     * onDestroy.
     */
    private val loginReceiver by lazy { LoginOrOutReceiver() }
    /**
     * Scope for the top-tab request in loadTopTabData; cancelled in onDestroy, which ends any
     * request still in flight.
     */
    private val coroutineSupport by lazy { ScopeHolder() }
    /**
     * Assigned only by showSpotLight; refreshTopTabs dismisses it when the lend tab is hidden.
     */
    private var spotLightView: SpotLightView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("WalletMultipleDSL", "onCreate")
    }

    override fun getContentViewId() = R.layout.user_wallet_multiple_dsl_fragment

    /**
     * Order matters here: the adapter is attached before setupTabs so the first selection can move
     * the pager, and tabLayoutView is found before getSavedTabIndex, which checks its visibility.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        viewPager = rootView?.findViewById(R.id.wallet_muti_view_pager)
        setLayout = rootView?.findViewById(R.id.user_fragment_wallet_muti_set_ll)
        titleLayout = rootView?.findViewById(R.id.user_fragment_wallet_muti_dsl_title_ll)
        frameLayout = rootView?.findViewById(R.id.wallet_muti_fL)
        sliceLayer = rootView?.findViewById(R.id.user_fragment_wallet_muti_slices_layer)
        settingLayer = rootView?.findViewById(R.id.user_fragment_wallet_dsl_muti_setting_layer)
        tabLayoutView = rootView?.findViewById(R.id.wallet_tab_layout_ll)

        settingLayer?.setOnClickListener { onSettingClick(it) }
        sliceLayer?.setOnClickListener { onBillClick(it) }
        tabLayoutView?.addOnTabSelectedListener(this)
        pagerAdapter = WalletMultipleViewPagerAdapter(childFragmentManager)
        viewPager?.adapter = pagerAdapter
        // With only two pages, a limit of 1 keeps both pages attached while either one is shown.
        viewPager?.offscreenPageLimit = 1
        // getSavedTabIndex gives the wallet index when there is no user id or the tab strip is not
        // visible.
        setupTabs(getSavedTabIndex())
        // Applies cached config, or defaults, straight away; the network result comes later from
        // onFragmentShow.
        refreshTopTabs(null)
        // Every TabCenter switch goes to onWalletTabRequest, whatever the from/to values are.
        TabCenter.getInstance().addListener { fromIndex, fromName, toIndex, toName ->
            onWalletTabRequest(fromIndex,
                fromName,
                toIndex,
                toName) }
        registerLoginReceiver()
    }

    private fun onSettingClick(view: View) {
        openWalletSetting()
    }

    private fun onBillClick(view: View) {
        openBillDetail()
    }

    /**
     * Reselects the wallet tab and stores that index, whichever TabCenter tabs changed.
     */
    private fun onWalletTabRequest(fromIndex: Int, fromName: String?, toIndex: Int, toName: String?) {
        tabLayoutView?.tabLayout?.getTabAt(WalletMutiTypeEnum.WALLET_INDEX.key)?.select()
        WalletCacheManager.saveMultiIndex(context, WalletMutiTypeEnum.WALLET_INDEX.key)
    }

    /**
     * Reselecting the tab that is already selected makes TabLayout call onTabReselected instead of
     * onTabSelected, so selectTab runs only when the saved index differs from the current tab.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        tabLayoutView?.tabLayout?.getTabAt(getSavedTabIndex())?.select()
        loadTopTabData()
        Log.d("MultipleDSLFragment", getSavedTabIndex().toString())
    }

    private fun registerLoginReceiver() {
        loginReceiver.setLoginStateListener(this)
        // A local broadcast reaches only receivers in this app; the two actions lead to the
        // onLoginSuccess and onLogoutSuccess callbacks below.
        LocalBroadcastManager.getInstance(mActivity)
            .registerReceiver(
                loginReceiver,
                IntentFilter().apply {
                    addAction("com.cytavel.login.action")
                    addAction("com.cytavel.logout.action")
                }
            )
    }

    // Picks the lend tab when the wallet tab was opened with the lend index in its schema
    private fun selectTabFromIntent() {
        val currentTab = TabCenter.getInstance().getTabByName(ModuleNames.walletKey)
        if (currentTab is TabHost && currentTab.getPosition() == 2) {
            // Uri.parse throws on a null string, so a missing origin_schema is caught here, leaves
            // uri null and falls through to the wallet tab.
            val uri = try {
                Uri.parse(currentTab.getArguments()?.getString("origin_schema"))
            } catch (e: Exception) {
                null
            }
            if (uri?.getQueryParameter("index") == WalletMutiTypeEnum.LEND_INDEX.key.toString()) {
                tabLayoutView?.tabLayout?.getTabAt(WalletMutiTypeEnum.LEND_INDEX.key)?.select()
            } else {
                tabLayoutView?.tabLayout?.getTabAt(WalletMutiTypeEnum.WALLET_INDEX.key)?.select()
            }
        }
    }

    private fun openWalletSetting() {
        WalletSettingActivity.start(requireContext())
        trackSettingClick()
    }

    private fun trackSettingClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform",
            "app_wallet_new",
            "platform_set"))
    }

    private fun openBillDetail() {
        // With no context the navigation is skipped, but the click is still tracked below.
        context?.let { context ->
            val uri = Router.createPathRequest(context, "/bill_detail_list/v2").uri
            Router.openUrl(context, RouterUtils.appendParams(uri, mutableMapOf("fromPage" to "wallet")).toString())
        }
        trackBillClick()
    }

    private fun trackBillClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform",
            "app_wallet_new",
            "app_wallet_new_bill"))
    }

    /**
     * Runs on the main thread for every Intent posted to the default bus, including those from
     * postTabAction, which the action check filters out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(data: Intent?) {
        if (data == null || data.action != "wallet_top_tab" || isActivityFinish) return
        // A missing extra or one that is not a String becomes null and takes the empty branch.
        val spotLightJson = data.getSerializableExtra("wallet_bottom_tab_spot") as? String

        if (spotLightJson.isNullOrEmpty()) {
            postTabAction("wallet_dsl_grid")
        } else {
            // The spotlight is anchored on the second tab
            val secondTab = tabLayoutView?.tabLayout?.getTabAt(1)?.customView
            if (secondTab != null) {
                // A null parse result is handled like an empty extra and posts "wallet_dsl_grid".
                val gridSpotLightDTO = JsonUtils.fromJson(spotLightJson, GridSpotLightDTO::class.java)
                if (gridSpotLightDTO == null) {
                    postTabAction("wallet_dsl_grid")
                } else {
                    showSpotLight(mActivity, secondTab, frameLayout, gridSpotLightDTO)
                }
            } else {
                postTabAction("wallet_dsl_grid")
            }
        }
    }

    /**
     * Posts a bare Intent that carries only the action; onMessageEvent in this class receives it
     * too but ignores it.
     */
    private fun postTabAction(action: String) =
        EventBus.getDefault().post(Intent(action))

    private fun showSpotLight(context: Context,
        view: View?,
        container: ViewGroup?,
        gridSpotLightDTO: GridSpotLightDTO?) {
        // shouldShowSpotLight comes last in this chain, so tryAcquireSpotTimes is reached only
        // when the view, container and DTO are present and the wallet tab is selected.
        if (view == null || container == null || gridSpotLightDTO == null
            || tabLayoutView?.tabLayout?.selectedTabPosition != WalletMutiTypeEnum.WALLET_INDEX.key ||
            !shouldShowSpotLight()) {
            postTabAction("wallet_dsl_grid")
            return
        }

        spotLightView = SpotLightView(context)
        spotLightView?.setup(SpotLightViewConfig().apply {
            this.setOffsets(null)
            // A suffix of "json" picks the Lottie style; any other value, such as "png", picks the
            // image style.
            this.setResourceStyle(if (gridSpotLightDTO.suffix == "json") SpotLightViewConfig.ResourceStyle.LottieResource else SpotLightViewConfig.ResourceStyle.ImageResource)
            this.setResourcePath(gridSpotLightDTO.imgPath)
        })
        spotLightView?.setOnClickContentListener(object : SpotLightApi.ClickContentListener {
            override fun onCloseClick(spotLightApi: SpotLightApi?, clickPosition: Int) {
                spotLightApi?.dismiss()
                // Only close positions 2 and 3 post "wallet_dsl_grid" and track the close; any
                // other position just dismisses.
                if (clickPosition == 2 || clickPosition == 3) {
                    postTabAction("wallet_dsl_grid")
                    WalletUbtTracker.trackSpotlightClose(gridSpotLightDTO.spotLightName)
                }
            }

            override fun onContentClick(spotLightApi: SpotLightApi?, clickPosition: Int) {
                spotLightApi?.dismiss()
                // Positions 0 and 1 select the lend tab, which goes through onTabSelected and
                // selectTab like a user tap.
                if (clickPosition == 0 || clickPosition == 1) {
                    tabLayoutView?.tabLayout?.getTabAt(WalletMutiTypeEnum.LEND_INDEX.key)?.select()
                    WalletUbtTracker.trackButtonClick("platform_newwallet_tab_spotlight")
                }
            }
        })
        // Both callbacks are empty, so the fragment does nothing on show or dismiss.
        spotLightView?.showAtTargetViewInContainerView(view, container, { }, { })
        WalletUbtTracker.trackExpose("platform",
            "app_wallet_new",
            "platform_newwallet_tab_spotlight",
            "platform_newwallet_tab_spotlight",
            1)
    }

    /**
     * Returns false when no top-tab data is cached or there is no context; frequency fields that
     * are missing go in as 0.
     */
    private fun shouldShowSpotLight(): Boolean {
        val topTabData = WalletCacheManager.getTopTabData(context)
        if (topTabData == null) {
            return false
        }
        val pre = context?.getSharedPreferences("sp_hello_wallet", Context.MODE_PRIVATE)
        if (pre == null) {
            return false
        }
        return WalletCacheManager.tryAcquireSpotTimes(pre,
            topTabData.frequencyTimes ?: 0,
            topTabData.frequencyPeriod ?: 0,
            topTabData.maxFrequencyTimes ?: 0,
            topTabData.maxFrequencyPeriod ?: 0)
    }

    /**
     * Tabs are added wallet first and lend second; each boolean marks the tab matching
     * selectedTab, and getTabAt(selectedTab) then selects by position.
     */
    private fun setupTabs(selectedTab: Int) {
        tabLayoutView?.let { layout ->
            layout.addTab("我的钱包", WalletMutiTypeEnum.WALLET_INDEX.key == selectedTab)
            layout.addTab("借钱", WalletMutiTypeEnum.LEND_INDEX.key == selectedTab)
            layout.tabLayout?.getTabAt(selectedTab)?.select()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.position?.let { position ->
            val walletTopTabData = WalletCacheManager.getTopTabData(context) ?: WalletTopTabData()
            selectTab(position)
            if (position == WalletMutiTypeEnum.WALLET_INDEX.key) {
                WalletUbtTracker.trackButtonClick("platform_wallet_tab_wallet", walletTopTabData.lendUrl)
            }
            if (position == WalletMutiTypeEnum.LEND_INDEX.key) {
                WalletUbtTracker.trackButtonClick("platform__wallet_tab_loan", walletTopTabData.lendUrl)
            }
        }
    }

    private fun selectTab(position: Int) {
        // Passing false switches pages without the scroll animation.
        viewPager?.setCurrentItem(position, false)
        setLayout?.visibility =
            if (position != WalletMutiTypeEnum.WALLET_INDEX.key) View.GONE else View.VISIBLE
        WalletCacheManager.saveMultiIndex(context, position)
        trackTabExpose(position)
    }

    private fun trackTabExpose(selected: Int) {
        UbtTracker.getInstance().track(ExposeEvent("platform",
            "app_home_new",
            "platform_tab4",
            "platform_tab4",
            1).apply { putBusinessInfo("kind", selected) })
    }

    /**
     * Reads a per-user key, so for user id "42" it looks up "sp_wallet_muti_index_42"; a missing
     * context, missing preferences or missing key all give the wallet index.
     */
    private fun getSavedTabIndex(): Int {
        val userNewId = AccountManager.getInstance().getAccountInfo().getUserNewId()
        // A null tabLayoutView also counts as not visible here and returns the wallet index.
        if (TextUtils.isEmpty(userNewId) || tabLayoutView?.visibility != View.VISIBLE) {
            return WalletMutiTypeEnum.WALLET_INDEX.key
        }
        return context?.let {
            WalletCacheManager.getPreferences(it)
                ?.getInt("sp_wallet_muti_index_$userNewId",
                    WalletMutiTypeEnum.WALLET_INDEX.key)
        } ?: WalletMutiTypeEnum.WALLET_INDEX.key
    }

    private fun loadTopTabData() {
        // The user id is read before launch, so the request uses the account that was current when
        // the fragment was shown.
        val userNewId = AccountManager.getInstance().getAccountInfo().getUserNewId()
        coroutineSupport.launch {
            val params = WalletTopTabRequest()
            params.userNewId = userNewId
            val response = ServiceFactory2.create(WalletService::class.java).getWalletTopTabData(params)
                .awaitHiResponseWithFlags(unThrow = true)
            try {
                // Data is kept only on success with a non-empty lendUrl; otherwise null is cached
                // and any earlier config is replaced.
                val topTabData = if (response.isSuccess() && !response.data?.lendUrl.isNullOrEmpty()) {
                    response.data
                } else {
                    null
                }
                WalletCacheManager.saveTopTabData(context, topTabData)
                refreshTopTabs(topTabData)
                // The lend page gets the URL whenever the response carries one, checked apart from
                // the success flag above.
                if (!response.data?.lendUrl.isNullOrEmpty()) {
                    (pagerAdapter?.getItem(WalletMutiTypeEnum.LEND_INDEX.key) as? WalletLendFragment)?.setLendUrl(response.data?.lendUrl)
                }
            } catch (e: Exception) {
                // Any exception while handling the response clears the cache and falls back to the
                // default tab state.
                WalletCacheManager.saveTopTabData(context, null)
                refreshTopTabs(null)
            }
        }
    }

    private fun refreshTopTabs(topTabData: WalletTopTabData?) {
        // A null argument falls back to the cache, then to a new WalletTopTabData, so the lend
        // decision is never made on null.
        val data = topTabData ?: WalletCacheManager.getTopTabData(context) ?: WalletTopTabData()

        // Both conditions must hold: showLend true with lendUrl "" still takes the else branch.
        if (data.showLend == true && !data.lendUrl.isNullOrEmpty()) {
            titleLayout?.visibility = View.VISIBLE
            postTabAction("wallet_dsl_both")
            WalletUbtTracker.trackExpose("platform",
                "app_wallet_new",
                "platform_wallet_tab_wallet",
                "platform_wallet_tab_wallet",
                1)
            WalletUbtTracker.trackExpose("platform",
                "app_wallet_new",
                "platform__wallet_tab_loan",
                "platform__wallet_tab_loan",
                1)
        } else {
            titleLayout?.visibility = View.GONE
            postTabAction("wallet_dsl_only")
            spotLightView?.let { dismissSpotLight(it) }

            val tabLayout = tabLayoutView?.tabLayout
            // Selects the wallet tab only when another tab, or none, is selected, so an already
            // selected wallet tab is not selected again.
            if (tabLayout == null || tabLayout.selectedTabPosition != WalletMutiTypeEnum.WALLET_INDEX.key) {
                tabLayout?.getTabAt(WalletMutiTypeEnum.WALLET_INDEX.key)?.select()
            }
        }
    }

    private fun dismissSpotLight(spotLightView: SpotLightView) {
        // Dismisses only while isShow is true; otherwise the view is left as it is.
        if (isShow) {
            spotLightView.dismiss()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Drops the view references, then undoes the EventBus registration, the coroutine scope and
     * the broadcast receiver set up in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.viewPager = null
        this.setLayout = null
        this.titleLayout = null
        this.frameLayout = null
        this.sliceLayer = null
        this.settingLayer = null
        this.tabLayoutView = null
        this.spotLightView = null

        EventBus.getDefault().unregister(this)
        coroutineSupport.cancel()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(loginReceiver)
    }

    override fun onLoginSuccess() {
        // After login, the saved per-user index can differ from the current tab, so it is
        // reselected.
        tabLayoutView?.tabLayout?.getTabAt(getSavedTabIndex())?.select()
    }

    override fun onLogoutSuccess() {
        // After logout, getSavedTabIndex would return the wallet index anyway, so it is selected
        // directly.
        tabLayoutView?.tabLayout?.getTabAt(WalletMutiTypeEnum.WALLET_INDEX.key)?.select()
    }

    fun clearState() {
    }
}

/*
 * Shows the wallet page as a list of server-described modules rendered by the Lego engine, with
 * each module key mapped to a card. initView pads the page for the status bar, wires the top bar's
 * bill action, builds the Lego instance on the recycler view and marks the wallet label as read.
 * When cached data is composed, modules named in a shared preference are dropped before display.
 * Each show styles the status bar and tracks a page view, and every show after the first also
 * reloads from the network; each hide restores the status bar and tracks a page-view-out. Engine
 * callbacks close the page-load timing, and on error they show a retryable empty view only when
 * the list holds no module content.
 */
package com.cytavel.userbundle.business.wallet.home.b

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.convert.provider.PrimaryProtocolProvider
import com.cytavel.library.lego.convert.provider.ProtocolProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.engine.EngineLifecycle
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.library.lego.service.api.PlatformDataProvider
import com.cytavel.library.lego.support.LegoFooterHolder
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.UserModule
import com.cytavel.userbundle.business.view.UserEmptyView
import com.cytavel.userbundle.business.wallet.home.card.WalletBannerCard
import com.cytavel.userbundle.business.wallet.home.card.WalletCards
import com.cytavel.userbundle.business.wallet.home.card.WalletCouponCard
import com.cytavel.userbundle.business.wallet.home.ui.card.WalletFundCard
import com.cytavel.userbundle.business.wallet.home.card.WalletMoreCard
import com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity
import com.cytavel.userbundle.utils.getStatusBarHeight

/**
 * 钱包
 */
class WalletNewFragment : BaseFragment(), EngineLifecycle {

    override fun getContentViewId(): Int = R.layout.user_fragment_wallet_new

    private var topBar: TopBar? = null

    /**
     * Stays null until initRecyclerView builds it, and stays null for good if the layout has no
     * recycler view, so every use goes through a safe call.
     */
    private var lego: Lego? = null

    private var recyclerView: LegoRecyclerView? = null

    private var emptyView: UserEmptyView? = null

    /**
     * Starts true, so the first onFragmentShow skips loadNet. Every later show calls it.
     */
    private var firstShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Marks the page-load start. onEngineStop records the matching finish time.
        HuskyAPM.pageLoadStartTime(this)
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // 状态栏适配
        val containerView = rootView?.findViewById<ViewGroup>(R.id.containerView)
        // The top padding equals the status bar height. onFragmentShow makes the status bar
        // transparent, and without this padding the content would sit under it.
        containerView?.setPadding(0, getStatusBarHeight(mActivity), 0, 0)

        initTopBar(rootView)
        initRecyclerView(rootView)

        // Runs on every view creation and stores true under the current user key in the wallet
        // label preference file.
        markLabelPointRead()

        emptyView = (rootView?.findViewById<UserEmptyView>(R.id.emptyView))
    }

    private fun initTopBar(view: View?) {
        topBar = view?.findViewById<TopBar>(R.id.topBar)
        topBar?.let {
            it.setLeftImageVisible(false)
            it.setOnRightActionClickListener {
                trackBillClick()
                PersonDetailActivity.start(it.context)
            }
        }
    }

    private fun trackBillClick() {
        val clickEvent = ClickButtonEvent("platform", "app_wallet", "app.bill")
        UbtTracker.getInstance().track(clickEvent)
    }

    private fun initRecyclerView(view: View?) {
        // Without the recycler view, setup stops here: lego, the footer and the engine are never
        // created.
        val legoRecyclerView = view?.findViewById<LegoRecyclerView>(R.id.rv) ?: return
        recyclerView = legoRecyclerView
        legoRecyclerView.setFooterHolder(LegoFooterHolder(legoRecyclerView))

        val columnCount = getLegoColumnCount()
        val builder = Lego.Builder(legoRecyclerView)
                .setPageKey("WALLET")
        val config = LayoutConfig()
        // The configured column count becomes the layout mode, falling back to 12 when the config
        // value is missing.
        config.setLayoutMode(columnCount)

        // Cards are built by WalletCardFactory wrapped in the protocol providers. This fragment is
        // passed as the engine, so the Lego lifecycle callbacks below land here.
        lego = builder.setLayoutConfig(config)
            .setCardFactory(PrimaryProtocolProvider(ProtocolProvider(), createModuleFactory()))
            .setPreloadListener(PlatformDataProvider(mActivity))
            .build()
            .startWithEngine(
                engine = this,
                adapter = object : LegoEngineAdapter() {
                    override fun beforeCompose(
                        moduleEntities: List<ModuleEntity>?,
                        dataSource: LegoDataSource
                    ) {
                        super.beforeCompose(moduleEntities, dataSource)
                        // The cast yields null when the list is not mutable, and filtering is then
                        // skipped.
                        filterCachedModules(dataSource, moduleEntities as? MutableList<ModuleEntity>)
                    }
                }
            )

        legoRecyclerView.showFooter(true)
    }

    /**
     * 获取列数
     */
    private fun getLegoColumnCount(): Int =
            ConfigCenterManager.getInstance().getConfig("Platform").getNumber("wallet_lego_config", 12)?.toInt() ?: 12

    /**
     * 过滤掉需要忽略缓存的模块
     */
    private fun filterCachedModules(
        dataSource: LegoDataSource,
        moduleEntities: MutableList<ModuleEntity>?
    ) {
        if (moduleEntities.isNullOrEmpty()) return
        // Only cache-sourced data is filtered; data from any other source passes through
        // untouched.
        if (LegoDataSource.CACHE_DATA_SOURCE != dataSource) return
        // The stored value is a single string, so contains is a substring test. With
        // "wallet_card,wallet_more" stored, the key "wallet_card" matches, and so would "card".
        val ignoreCacheModules = getIgnoreCacheModules(mActivity)?.takeIf { it.isNotEmpty() } ?: return
        val removes = moduleEntities.filter {
            val moduleKey = it.moduleKey
            // Modules with a null or empty key are never removed.
            moduleKey?.isNotEmpty() == true && ignoreCacheModules.contains(moduleKey)
        }
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        moduleEntities.removeAll(removes)
    }

    /**
     * 获取需要忽略缓存的模块
     */
    private fun getIgnoreCacheModules(context: Context?): String? {
        if (context == null) return null
        val h = PreferenceHelper.getInstance(context, "home_page_sp")
        // Defaults to an empty string, which the caller treats like null, so nothing is filtered.
        return h.getString("ignore_cache_modules", "")
    }

    /**
     * 创建模块 Factory
     */
    private fun createModuleFactory() = WalletCardFactory()

    /**
     * 标识已读
     */
    private fun markLabelPointRead() {
        val pSp = PreferenceHelper.getInstance(context, "sp_user_wallet_label_point")
        pSp.putBoolean(UserModule.getUserKey(), true)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Sets a transparent status bar with dark icons while the page is visible; onFragmentHide
        // reverses this.
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()

        // Runs before the reload, so the exchange-card event goes to the cards already in place.
        handleExchangeIntent()

        // 第一次 onFragmentShow 不刷新
        if (firstShow) {
            firstShow = false
        } else {
            lego?.loadNet()
        }

        trackPageView()
        
        try {
            // Each show returns the list to the top. Errors are only logged, so they never
            // interrupt showing the page.
            recyclerView?.scrollToPosition(0)
        } catch (e: Exception) {
            Logger2.e("wallet2","-scroll to top error ${e.message}")
        }

    }

    /**
     * 上报 PageViewEvent
     */
    private fun trackPageView() {
        val viewEvent = PageViewEvent("platform", "app_wallet")
        UbtTracker.getInstance().track(viewEvent)
    }

    /**
     * 处理换卡弹窗
     */
    private fun handleExchangeIntent() {
        val intent = mActivity.intent
        if (intent != null) {
            if (intent.getBooleanExtra("showExchange", false)) {
                lego?.cardManager?.sendEvent("dialog_exchange_card")
                // The extra is removed after the event is sent, so the dialog fires once per
                // intent instead of on every show.
                intent.removeExtra("showExchange")
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Restores an opaque white status bar that fits system windows, for whatever is shown
        // after this page.
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()

        trackPageViewOut()
    }

    /**
     * 上报 PageViewOutEvent
     */
    private fun trackPageViewOut() {
        val viewOutEvent = PageViewOutEvent("platform", "app_wallet")
        UbtTracker.getInstance().track(viewOutEvent)
    }

    ////////////////////////////////////////////////////////////////////
    //                      Lego Engine API 相关                      //
    ////////////////////////////////////////////////////////////////////

    /**
     * Engine 开始引擎
     */
    override fun onEngineStart() {

    }

    /**
     * Engine 结束引擎
     */
    override fun onEngineStop() {
        // Closes the timing started in onCreate.
        HuskyAPM.pageLoadFinishTime(this)
    }

    /**
     * Engine 发生错误
     */
    override fun onEngineError(errorCode: Int, msg: String?) {
        // Hides loading first, whether or not the error page follows.
        hideLoading()

        // 上报 UBT 打点
        reportNetworkError(errorCode, msg)

        // 页面无首页骨架时，显示 error page
        if (checkShowErrorPage()) {
            // The refresh callback is replaced on each error. Tapping it shows loading and reloads
            // from the network, and a later reset or release hides the view again.
            emptyView?.setVisibility(View.VISIBLE)
            emptyView?.viewClickCallback = (object : UserEmptyView.ViewClickCallback {
                override fun onClickRefreshBtn() {
                    showLoading()
                    lego?.loadNet()
                }
            })
        } else {
            emptyView?.setVisibility(View.GONE)
        }
    }

    /**
     * 上报网络异常的 UBT 打点
     */
    private fun reportNetworkError(errorCode: Int, msg: String?) {
        // The event carries the page key, the code as text, and the message, which is empty when
        // null.
        val errorEvent = CustomUbtEvent("lego网络异常", "lego")
        errorEvent.putBusinessInfo("pageKey", "WALLET")
        errorEvent.putBusinessInfo("code", errorCode.toString())
        errorEvent.putBusinessInfo("msg", msg ?: "")
        UbtTracker.getInstance().track(errorEvent)
    }

    /**
     * 检查是否显示 ErrorPage
     */
    private fun checkShowErrorPage(): Boolean {
        val itemCount = recyclerView?.getAdapterCount() ?: 0
        // With 0 items, or no recycler view, the result is true. With 1 item, it is true only
        // while the footer shows, because that single item is then the footer. If the footer is
        // hidden, the one item is content and the result is false. With 2 or more items, it is
        // false.
        return itemCount <= 1 && !(itemCount == 1 && recyclerView?.isFooterShow() == false)
    }

    /**
     * Engine 释放
     */
    override fun onEngineRelease() {
        // Release and reset both clear loading and the error view, so a stale error page does not
        // outlive the engine state.
        hideLoadingAndEmpty()
    }

    /**
     * Engine 重置
     */
    override fun onEngineReset() {
        hideLoadingAndEmpty()
    }

    /**
     * 隐藏 loading 和空布局
     */
    private fun hideLoadingAndEmpty() {
        hideLoading()
        emptyView?.setVisibility(View.GONE)
    }

    fun onVisibleRefresh() {

    }

    /**
     * Maps a module key to a new card instance. A null module, a null key or any unknown key
     * yields null.
     */
    private class WalletCardFactory : ModuleConverter<LegoPage> {
        override fun convert(module: ModuleEntity?): LegoPage? {
            return createCard(module)
        }

        fun createCard(module: ModuleEntity?): LegoPage? {
            return when (module?.moduleKey) {
                "wallet_card" -> WalletCards()
                "wallet_coupon" -> WalletCouponCard()
                "wallet_banner" -> WalletBannerCard()
                "wallet_fund" -> WalletFundCard()
                "wallet_more" -> WalletMoreCard()
                else -> null
            }
        }
    }
}

/*
 * Runs the balance withdrawal home screen. It reads the withdrawal and auth maps from the intent
 * and finishes at once if either is missing. Otherwise it renders the page through a Lego engine
 * inside a pull-to-refresh layout. The first content comes from the Lego load started in
 * setupLego; later refreshes call WithdrawMainVM.loadWithdrawInfo, whose info LiveData replaces
 * balanceWithdrawInfo and reloads Lego, and beforeCompose copies the page inputs into the
 * card-and-amount module each time. Engine callbacks and the ViewModel state both switch between
 * the content and the error state view, while DSL calls and engine events are routed to
 * WithdrawHelper, ad loading or a web popup.
 */
package com.cytavel.platform.balance.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.callback.PayCallbackAdapter
import com.cytavel.allpay.init.callback.PayStatusInfo
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.library.lego.service.page.LegoPageConstants
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.cytavel.platform.balance.helper.WithdrawHelper
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawMainUbtTrack
import com.cytavel.platform.balance.util.ParamConverter
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.util.WindowOverlapChecker
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.vm.WithdrawMainVM
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_withdraw_main.*

/**
 * 余额提现首页
 */
class WithdrawMainActivity : AppCompatActivity() {

    companion object {
        /**
         * Page key passed to the Lego builder.
         */
        private const val LEGO_MODULE_WITHDRAW =
            "LEGO_ALPHAPAY_WITHDRAW"
        /**
         * Module key that beforeCompose looks for; only modules with this key get the page inputs
         * injected.
         */
        private const val LEGO_MODULE_CARD_AND_AMOUNT =
            "LEGO_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT"
        private const val DEFAULT_FLAG_VALUE = 2

        /**
         * Intent extra keys; the first two are also reused as keys inside the injected module
         * data.
         */
        const val EXTRA_BALANCE_WITHDRAW_INFO = "balanceWithdrawInfo"
        const val EXTRA_AUTH_INFO = "authInfo"
        const val EXTRA_SCENE = "scene"
    }


    // Groups the withdraw type string constants under one nested name.
    class WithdrawType {
        companion object {
            //余额提现
            const val BALANCE_WITHDRAW = "balanceWithdraw"
            const val RED_ENVELOPE_WITHDRAW = "redEnvelopeWithdraw"
        }
    }

    // Kept so onDestroy can release the status bar setup made in initImmersionBar.
    private var immersionBar: ImmersionBar? = null

    private var lego: Lego? = null
    private var payLoading: PayLoading? = null
    // Dialog handed over by the ad callback; held so onDestroy can dismiss it.
    private var dialog: Dialog? = null
    // Set from the intent, then replaced by each value the ViewModel publishes, so later Lego
    // loads see the newest data.
    private var balanceWithdrawInfo: Map<String, Any?>? = null
    private var authInfo: Map<String, Any?>? = null
    private var scene = ""
    private var fromPage: String = ""

    // Makes the first onResume skip its refresh, because onCreate has already started the Lego
    // load.
    private var isFirstResume = true
    // Starts true and is cleared in onPause; it decides whether an arriving ad dialog is shown
    // right away.
    private var isResumed = true

    // 使用懒加载获取ViewModel
    private val viewModel: WithdrawMainVM by lazy { ViewModelProviders.of(this).get(WithdrawMainVM::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_withdraw_main)

        //必要数据
        balanceWithdrawInfo = ParamConverter.convert(
            intent.getSerializableExtra(EXTRA_BALANCE_WITHDRAW_INFO) as? Map<*, *>
        )
        authInfo = ParamConverter.convert(
            intent.getSerializableExtra(EXTRA_AUTH_INFO) as? Map<*, *>
        )
        scene = intent.getStringExtra(EXTRA_SCENE) ?: ""
        fromPage = intent.getStringExtra("fromPage") ?: ""

        // Both maps are required; returning here skips all view, listener and observer setup.
        if (balanceWithdrawInfo == null || authInfo == null) {
            finish()
            return
        }

        // Order matters: setupViews builds Lego and starts loading before the observers are
        // attached.
        setupViews()
        bindListeners()
        observeViewModel()

        WithdrawMainUbtTrack.pageEvent(true, fromPage)
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        if (isFirstResume) {
            isFirstResume = false
            return
        }

        // If another window sits on top, such as a dialog, the refresh is skipped so the page is
        // not reloaded under it.
        if (WindowOverlapChecker.hasOtherWindows(this)) {
            PayLogger.info("提现页onResume 但是有弹窗 忽略刷新")
            return
        }
        // Refresh without the loading dialog when coming back to the page.
        refreshData(false)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        dismissDialog()

        WithdrawMainUbtTrack.pageEvent(false, fromPage)
    }

    private fun setupViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        // 初始化下拉刷新
        setupRefreshLayout()
        setupLego()
        // 初始加载提现信息
        showLoading()
        // The right-hand title text appears only when ruleUrl is non-empty; the click handler
        // checks it again before launching.
        val ruleUrl = balanceWithdrawInfo?.get("ruleUrl") as? String
        if (ruleUrl.isNullOrEmpty()) {
            titleBar.setRightText("")
        } else {
            titleBar.setRightText(getString(R.string.pb_withdrawal_main_right_txt))
        }

        // 设置导航栏底部距离
        (titleBar.layoutParams as RelativeLayout.LayoutParams).apply {
            // Converts 8 rpx to pixels for the title bar's bottom margin.
            bottomMargin = DimensionUtils.rpxToPx(this@WithdrawMainActivity, 8)
        }
    }

    private fun bindListeners() {
        titleBar.setOnRightTextClickListener {
            val ruleUrl = balanceWithdrawInfo?.get("ruleUrl") as? String
            if (!ruleUrl.isNullOrEmpty()) {
                PayComponentsHolder.components?.schemeLauncher?.launchScheme(
                    this@WithdrawMainActivity,
                    ruleUrl
                )
            }
        }
        titleBar.setOnLeftClickListener { finish() }
        // Pull-to-refresh passes false because the refresh header already shows progress.
        refreshView.setOnRefreshListener { refreshData(false) }
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // The retry button uses the default, so the loading dialog is shown.
                refreshData()
            }
        })
    }


    private fun observeViewModel() {
        // Every new info value is stored first and then reloads Lego, so beforeCompose injects the
        // fresh map.
        viewModel.info.observe(this) { info ->
            balanceWithdrawInfo = info
            lego?.loadNet(true)
        }

        viewModel.state.observe(this) { state ->
            if (state == ApiState.State.SUCCESS) {
                showContentState()
            } else {
                // A null code falls back to -1, which gives the network-error screen with a
                // refresh button.
                showErrorState(state.code ?: -1)
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData(showLoading: Boolean = true) {
        if (showLoading) {
            showLoading()
        }
        // 加载提现信息
        viewModel.loadWithdrawInfo()
    }


    /**
     * 设置下拉刷新布局
     */
    private fun setupRefreshLayout() {
        // Only refresh is used; load-more is off and the header can be dragged to twice its
        // height.
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    /**
     * 设置lego
     */
    private fun setupLego() {
        val recyclerView: LegoRecyclerView = findViewById(R.id.lego_rv)
        // Caching is off and the data params go with the page request; the listener and event
        // observer below handle callbacks from the engine.
        lego = LegoPageConstants.LegoBuilder(recyclerView)
            .withPageKey(LEGO_MODULE_WITHDRAW)
            .withCacheEnabled(false)
            .withDefaultDecoration(false)
            .withDataParams(
                hashMapOf(
                    "fromPage" to fromPage,
                    "balanceSdkVersion" to PBConstants.sdkVersion,
                    "scene" to scene
                )
            )
            .withExtras(hashMapOf("fromPage" to fromPage))
            .withListener(object : LegoEngineAdapter() {
                override fun beforeCompose(
                    moduleList: List<ModuleEntity>?,
                    dataSource: LegoDataSource
                ) {
                    PayLogger.info("WithdrawalMainActivity beforeCompose size=${moduleList?.size}")
                    // A null module list is treated as empty, so nothing is injected.
                    for (moduleEntity in moduleList.orEmpty()) {
                        //拿到提现模块 同时将页面入参放到提现模块中
                        if (moduleEntity.moduleKey == LEGO_MODULE_CARD_AND_AMOUNT) {
                            // Page inputs are put after the module's own converted data, so on a
                            // shared key they win: if the module data already holds "scene", the
                            // page's scene replaces it.
                            val convertMap = (moduleEntity.moduleData as? Map<*, *>).let {
                                mutableMapOf<String, Any?>().apply {
                                    putAll(ParamConverter.convert(it))
                                    put(EXTRA_BALANCE_WITHDRAW_INFO, balanceWithdrawInfo)
                                    put(EXTRA_AUTH_INFO, authInfo)
                                    put("fromPage", fromPage)
                                    put("balanceSdkVersion", PBConstants.sdkVersion)
                                    put("scene", scene)
                                }
                            }
                            // The rebuilt map replaces the module data before the engine composes
                            // the module.
                            moduleEntity.moduleData = convertMap
                        }
                    }
                }

                override fun onEngineError(code: Int, msg: String?) {
                    // Engine callbacks can arrive after the activity has begun finishing; the UI
                    // is left alone then.
                    if (isActivityGone()) return
                    PayLogger.error("WithdrawalMainActivity onFetchDataFailed code=$code msg=$msg")
                    // Any code that is not a cancel code becomes -1. Engine errors therefore show
                    // either the token-error screen or the network-error screen, never the
                    // business-error one.
                    showErrorState(if (!ResultCodeChecker.isCancelCode(code)) -1 else code)
                }

                override fun onEngineRelease() {
                    if (isActivityGone()) return
                    PayLogger.info("WithdrawalMainActivity onFetchDataSuccess")
                    // A successful engine load shows the content view and stops the spinner and
                    // refresh header.
                    showContentState()
                }

                override fun onDslCallNativePro(
                    alias: String?,
                    data: Map<String, Any>,
                    notifier: Notifier
                ) {
                    super.onDslCallNativePro(alias, data, notifier)
                    PayLogger.info("WithdrawalMainActivity onDslCallNativePro params=${JsonUtils2.toJson(data)}")
                    val method = data["method"] as? String
                    // Only these two method names are handled; any other method gets only the base
                    // class handling.
                    if (method == "showWithdrawAccountEditDialog") {
                        val params = data["params"] as? Map<*, *>
                        //编辑提现信息
                        WithdrawHelper.showBindAccountDialog(
                            this@WithdrawMainActivity,
                            params,
                            notifier
                        )
                    } else if (method == "pbShowMarketingAd") {
                        val params = data["params"] as? Map<*, *>
                        loadAdvertising(params, notifier)
                    }
                }
            })
            .build()
            .load()
        // Maps event actions from the page to native navigation; unknown actions are ignored.
        lego?.addEventObserver {
            when (it.action) {
                "closeWithdrawEditPage" -> {
                    //关闭提现编辑页
                    finish()
                }

                "openAddAliAccountPage" -> {
                    //去新增支付宝账号
                    val params = it.data?.get("params") as? Map<String, Any?>
                    // Each helper receives the event's params map, which may be null if absent or
                    // of another type.
                    WithdrawHelper.openAddAliAccount(this, params)
                }

                "openAddWithdrawAccountPage" -> {
                    //去绑定银行卡/微信账号
                    val params = it.data?.get("params") as? Map<String, Any?>
                    WithdrawHelper.openBindAccount(this, params)
                }

                "withdrawOpenUnpaidPage" -> {
                    WithdrawHelper.showUnpaidDialog(this)
                }

                "openWithdrawResultPage" -> {
                    //去提现审核中页面
                    val params = it.data?.get("params") as? Map<String, Any?>
                    WithdrawHelper.openWithdrawResult(this, params)
                }

                "pbOpenH5Dialog" -> {
                    //打开h5小窗的
                    val params = it.data?.get("params") as? Map<*, *>
                    val convert = ParamConverter.convert(params)
                    // The params are converted before being passed to the web popup.
                    ActivityStackManager.showWebPopup(this, convert)
                }
            }
        }

    }

    /**
     * 广告唤起专用的
     */
    private fun loadAdvertising(params: Map<*, *>?, notifier: Notifier) {
        // Both adId and adType are required; if either is missing, it logs a warning and does
        // nothing.
        val map = ParamConverter.convert(params)
        val adId = map["adId"] as? String
        val adType = map["adType"] as? String

        if (adId.isNullOrEmpty() || adType.isNullOrEmpty()) {
            PayLogger.warn("WithdrawalMainActivity loadAdvertising adType=$adType adId=$adId")
            return
        }

        // Only the interstitial type is handled; other types are dropped without a log.
        if (adType == "interstitial") {//插屏类型的广告
            showInterstitialAd(adId, notifier)
        }
    }

    /**
     * 插屏类型的广告
     */
    private fun showInterstitialAd(adId: String, notifier: Notifier) {
        // If the components holder or its actionHandler is null, no ad is requested and no
        // callback fires.
        PayComponentsHolder.components?.actionHandler?.handlePay(this, adId,
            object : PayCallbackAdapter() {
                override fun onDialogShown(dialog: Dialog) {
                    if (isActivityGone()) return

                    // The dialog is always stored so onDestroy can dismiss it, but it is shown
                    // only while the activity is resumed.
                    this@WithdrawMainActivity.dialog = dialog
                    if (isResumed) this@WithdrawMainActivity.dialog?.show()
                    PayLogger.info("WithdrawalMainActivity onAdSuccessToLoad")
                }

                override fun onError(code: Int, message: String?) {
                    PayLogger.info("WithdrawalMainActivity onAdFailedToLoad errorCode=$code message=$message")
                }

                override fun onPayStatus(status: PayStatusInfo?) {
                    if (isActivityGone()) return

                    val clickEventType = status?.getStatusCode()
                    PayLogger.info("WithdrawalMainActivity onAdClicked clickEventType=$clickEventType busInfo=${JsonUtils2.toJson(status?.getExtras())}")
                    // For status code 2, the extras go to JSON and back into a plain Map, then are
                    // converted and passed to the page as onAdClick; a null extras map ends the
                    // callback.
                    if (clickEventType == 2) {//广告点击的回调
                        val busInfo = status?.getExtras() ?: return
                        val convertMap = ParamConverter.convert(
                            JsonUtils2.fromJson(
                                JsonUtils2.toJson(busInfo),
                                Map::class.java
                            )
                        )
                        notifier.notifyCall("onAdClick", convertMap)
                    }
                }
            })
    }

    // Guard used by every async callback in this class before it touches views.
    private fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }


    // Dismisses only a dialog that is showing, and always drops the reference.
    private fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }

    private fun showLoading() {
        payLoading?.showLoading()
    }


    private fun hideLoading() {
        payLoading?.dismissLoading()
    }

    // Stops the refresh header and loading dialog, then shows the content in place of the state
    // view.
    private fun showContentState() {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        state_view.visibility = View.GONE

    }

    // Picks one of three screens. A cancel code shows the token error with no button. -1 shows the
    // network error with a refresh button. Any other code shows the business error with no button.
    // The cancel check runs first, so a cancel code equal to -1 would get the token screen.
    private fun showErrorState(code: Int) {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        state_view.visibility = View.VISIBLE
        when {
            ResultCodeChecker.isCancelCode(code) -> {
                StateViewImageLoader.loadImage(
                    state_view,
                    this,
                    "https://resource.example/balance_common_error.webp"
                )
                state_view.setDescText(getString(R.string.pb_token_error))
                state_view.setFillBtnText("")
            }
            code == -1 -> {
                StateViewImageLoader.loadImage(
                    state_view,
                    this,
                    "https://resource.example/balance_common_error.webp"
                )
                state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
                state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
            else -> {
                StateViewImageLoader.loadImage(
                    state_view,
                    this,
                    "https://resource.example/balance_common_empty.png"
                )
                state_view.setDescText(getString(R.string.pb_withdrawal_business_error))
                state_view.setFillBtnText("")
            }
        }
    }

    private fun initImmersionBar() {
        // 初始化沉浸式状态栏
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        // The built bar takes effect only after init; the dark status bar text suits the
        // transparent status bar.
        immersionBar?.init()
    }

}

/*
 * Shows a business withdraw page whose body the Lego engine renders inside a pull-to-refresh list,
 * with a state view that replaces the list on errors. onCreate reads the auth and withdraw maps
 * and several identifiers from the intent, and closes the page if any required one is missing.
 * Otherwise it builds the views, listeners and view-model observers and sends a page-enter event.
 * Later resumes and pull refreshes ask the view model for fresh withdraw info; the new value
 * replaces the stored map and makes Lego reload. Before each compose, the current parameters are
 * merged into the module data, and both the engine callbacks and the view-model state end in
 * showContent or showError.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.library.lego.service.page.LegoPageConstants
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.cytavel.platform.balance.helper.WithdrawHelper
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BusinessWithdrawMainUbtTrack
import com.cytavel.platform.balance.util.IntentParams
import com.cytavel.platform.balance.util.ParamConverter
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.util.WindowOverlapChecker
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.vm.BusinessWithdrawMainVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class BusinessWithdrawMainActivity : AppCompatActivity() {

    /**
     * The two public keys name the intent extras read in onCreate; the two private keys identify
     * the Lego page and the module that is given the auth and withdraw maps in beforeCompose.
     */
    companion object {
        /**
         * 乐高PAGE key
         */
        private const val PAGE_LEGO_KEY = "LEGO_BUSINESS_ALPHAPAY_WITHDRAW"

        /**
         * 乐高卡片和金额输入页面 key
         */
        private const val CARD_AMOUNT_LEGO_KEY = "LEGO_BUSINESS_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT"

        /**
         * 授权信息
         */
        const val AUTH_INFO_KEY = "authInfo"

        /**
         * 提现信息
         */
        const val BALANCE_WITHDRAW_INFO_KEY = "balanceWithdrawInfo"

    }

    private var immersionBar: ImmersionBar? = null

    /**
     * The view model is created on first access in observeViewModel and scoped to this activity,
     * so it lasts across configuration changes.
     */
    private val viewModel: BusinessWithdrawMainVM by lazy {
        ViewModelProviders.of(this).get(BusinessWithdrawMainVM::class.java)
    }

    private var payLoading: PayLoading? = null

    /**
     * Set once in onCreate and passed unchanged into the card-and-amount module's data on every
     * compose.
     */
    private var authInfo: Map<String, Any?>? = null

    /**
     * Starts as the intent extra and is replaced by each withdrawInfo value from the view model,
     * so beforeCompose always injects the latest copy.
     */
    private var balanceWithdrawInfo: Map<String, Any?>? = null

    /**
     * 来源页
     */
    private var fromPage: String? = null

    /**
     * 业务线code
     */
    private var bizLineCode: String? = null

    /**
     * 身份类型
     */
    private var identityType: Int? = null

    /**
     * 资金类型
     */
    private var moneyType: Int? = null

    /**
     * 业务操作code
     */
    private var businessOperationCode: String? = null


    /**
     * Null until setupLego runs; every use goes through ?. so calls made earlier do nothing.
     */
    private var lego: Lego? = null

    /**
     * The first onResume follows onCreate, where setupLego has already started the Lego load, so
     * it is skipped to avoid a second fetch.
     */
    private var firstResume = true

    private var pageEnterSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pb_activity_business_withdraw_main)

        authInfo = ParamConverter.convert(intent.getSerializableExtra(AUTH_INFO_KEY) as? Map<*, *>)

        balanceWithdrawInfo =
            ParamConverter.convert(intent.getSerializableExtra(BALANCE_WITHDRAW_INFO_KEY) as? Map<*, *>)

        fromPage = IntentParams.getStringParam(intent, "fromPage")
        bizLineCode = IntentParams.getStringParam(intent, "bizLineCode")
        identityType = IntentParams.getIntParam(intent, "identityType")
        moneyType = IntentParams.getIntParam(intent, "moneyType")
        businessOperationCode = IntentParams.getStringParam(intent, "businessOperationCode")

        // fromPage is the only optional value; every other field read above must be present, and
        // bizLineCode and businessOperationCode must also be non-empty, or the page closes before
        // any view, listener or observer is set up.
        if (authInfo == null || balanceWithdrawInfo == null || bizLineCode.isNullOrEmpty() ||
            businessOperationCode.isNullOrEmpty() || moneyType == null || identityType == null
        ) {
            finish()
            return
        }

        initViews()
        bindListeners()
        observeViewModel()

       // Sent only after validation passes, which is what pageEnterSent records for onDestroy.
       BusinessWithdrawMainUbtTrack.pageEvent(true, fromPage)
        pageEnterSent = true
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        // 检查是否有弹窗
        if (WindowOverlapChecker.hasOtherWindows(this)) {
            PayLogger.info("业务提现页onResume 但是有弹窗 忽略刷新")
            return
        }
        // Refreshes silently, without the loading dialog; the result arrives through the
        // withdrawState observer.
        loadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // The page-leave event pairs with the enter event sent in onCreate. It is not sent when
        // onCreate closed the page early.
        if (pageEnterSent) {
            BusinessWithdrawMainUbtTrack.pageEvent(false, fromPage)
        }
    }

    private fun initViews() {
        setupImmersionBar()
        payLoading = PayLoading(this)
        setupRefreshLayout()
        setupLego()
        // The dialog stays up until Lego's onEngineRelease or onEngineError calls showContent or
        // showError.
        showLoading()

        val titleBar = findViewById<HMUITopBarNew>(R.id.titleBar)
        // The cast requires the title bar to sit directly in a RelativeLayout; the 8 rpx margin is
        // converted to pixels for this device.
        val params = titleBar.layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = DimensionUtils.rpxToPx(this, 8)
    }

    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.titleBar).setOnLeftClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            setOnRefreshListener {
                // 刷新时不弹loading
                loadData(false)
            }
        }

        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener {
            // Shows the loading dialog, then refetches; showError gives this button text only for
            // code -1.
            loadData(true)
        }
    }

    private fun observeViewModel() {

        viewModel.withdrawInfo.observe(this, Observer {
            // The map is stored before loadNet, so the beforeCompose of that reload injects the
            // new value into the card-and-amount module.
            balanceWithdrawInfo = it
            // 更新乐高数据
            lego?.loadNet(true)
        })

        viewModel.withdrawState.observe(this, Observer { state ->

            if (state == ApiState.State.SUCCESS) {
                showContent()
            } else {
                // A state without a code becomes -1, which showError displays as a network error
                // with a refresh button.
                showError(state.code ?: -1)
            }
        })
    }

    private fun loadData(showLoading: Boolean) {
        if (showLoading) {
            showLoading()
        }
        // The fields were validated in onCreate; the result comes back asynchronously through
        // withdrawInfo and withdrawState.
        viewModel.getWithdrawInfo(bizLineCode, moneyType, identityType)
    }


    /**
     * 配置SmartRefreshLayout
     */
    private fun setupRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            // 禁用上拉加载
            setEnableLoadMore(false)
            // Lets the refresh header be pulled down to about twice its own height.
            setHeaderMaxDragRate(2f)
            setRefreshHeader(BalanceRefreshHeader(this@BusinessWithdrawMainActivity))

            // 设置背景色为transparent
            setBackgroundResource(R.color.pb_color_transparent)
        }
    }

    /**
     * 初始化乐高SDK
     */
    private fun setupLego() {
        // Cache is off, so every load fetches from the network; load() starts the first fetch,
        // whose callbacks end the initial loading dialog.
        lego = LegoPageConstants.LegoBuilder(findViewById(R.id.lego_rv))
            .withPageKey(PAGE_LEGO_KEY)
            .withCacheEnabled(false) // 不使用乐高缓存
            .withDefaultDecoration(false) // 不使用默认的分割器
            .withDataParams(buildLegoParams() as Map<String, Any>)
            .withListener(object : LegoEngineAdapter() {
                override fun onEngineError(errorCode: Int, errorMsg: String?) {
                    // Callbacks can arrive after the page closes; returning early keeps them from
                    // touching views that are finishing or destroyed.
                    if (isFinishingOrDestroyed()) {
                        return
                    }
                    PayLogger.error("业务提现页 onFetchDataFailed code=$errorCode msg=$errorMsg")
                    // Only cancel codes keep their value; any other engine error, such as 500,
                    // becomes -1 and is shown as a network error with a refresh button.
                    val stateCode = if (ResultCodeChecker.isCancelCode(errorCode)) errorCode else -1
                    showError(stateCode)
                }

                override fun onEngineRelease() {
                    if (isFinishingOrDestroyed()) {
                        return
                    }
                    PayLogger.info("业务提现页 onFetchDataSuccess")
                    showContent()
                }

                // Rebuilds each module's data in order: its own data, then the base params, which
                // overwrite equal keys, then the two maps for the card-and-amount module only. For
                // example, a stored bizLineCode "A" is replaced by the current "B".
                override fun beforeCompose(moduleEntityList: List<ModuleEntity>?, dataSource: LegoDataSource) {
                    PayLogger.info("业务提现页 beforeCompose size=${moduleEntityList?.size}")
                    // 确保每次业务参数都是最新的
                    moduleEntityList?.forEach { entity ->
                        val originalMap = mutableMapOf<String, Any?>()
                        // as? gives null when moduleData is not a map.
                        originalMap.putAll(ParamConverter.convert(entity.moduleData as? Map<*, *>))
                        originalMap.putAll(buildBaseParams())
                        if (entity.moduleKey == CARD_AMOUNT_LEGO_KEY) {
                            // Reads the fields at compose time, so a reload triggered by the
                            // withdrawInfo observer carries the new map.
                            originalMap["balanceWithdrawInfo"] = balanceWithdrawInfo
                            originalMap["authInfo"] = authInfo
                        }
                        entity.moduleData = originalMap
                    }
                }

                override fun onDslCallNativePro(
                    moduleName: String?,
                    params: Map<String, Any>,
                    notifier: Notifier,
                ) {
                    super.onDslCallNativePro(moduleName, params, notifier)
                }
            })
            .build()
            .load()

        // Only these three action names are handled; every other event is ignored.
        lego?.addEventObserver { actionEvent ->
            when (actionEvent.action) {
                "openWithdrawResultPage" -> {
                    val params = actionEvent.data?.get("params") as? Map<*, *>
                    // params is null when the event has no "params" entry or it is not a map.
                    WithdrawHelper.openWithdrawResult(this, params)
                }
                "closeWithdrawEditPage" -> {
                    finish()
                }

                "pbOpenH5Dialog" -> {
                    val rawParams = actionEvent.data?.get("params") as? Map<*, *>
                    val params = ParamConverter.convert(rawParams)
                    ActivityStackManager.showWebPopup(this, params)
                }
            }
        }
    }

    /**
     * Copied once into the page-level params when Lego is built, so later field changes do not
     * reach it; per-module data is refreshed in beforeCompose instead.
     */
    private fun buildLegoParams(): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            putAll(buildBaseParams())
            put("scene", "balanceWithdraw")
        }
    }

    /**
     * Builds a new map from the current fields on each call, keeping null values such as a missing
     * fromPage.
     */
    private fun buildBaseParams(): Map<String, Any?> {
        return hashMapOf(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "bizLineCode" to bizLineCode,
            "moneyType" to moneyType,
            "identityType" to identityType,
            "businessOperationCode" to businessOperationCode
        )
    }


    /**
     * 显示全局Loading
     */
    private fun showLoading() {
        payLoading?.showLoading()
    }

    /**
     * 隐藏全局Loading
     */
    private fun hideLoading() {
        payLoading?.dismissLoading()
    }

    /**
     * 显示内容区域
     */
    private fun showContent() {
        // Ends the pull-to-refresh animation if one is running, so a refresh that succeeds does
        // not leave the header spinning.
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        hideLoading()
        findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    /**
     * 显示错误区域
     */
    private fun showError(code: Int) {
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        hideLoading()
        findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.GONE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE

        // Cancel codes are checked first and show the token error with no button; -1 shows the
        // network error with a refresh button; any other code shows the business error with no
        // button.
        if (ResultCodeChecker.isCancelCode(code)) {
            // 用户取消 token 过期
            StateViewImageLoader.loadImage(findViewById(R.id.state_view), this,
                "https://static.example/balance_common_error.webp")
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else if (code == -1) {
            // 网络异常
            StateViewImageLoader.loadImage(findViewById(R.id.state_view), this,
                "https://static.example/balance_common_error.webp")
            findViewById<HMUIStateView>(R.id.state_view).setDescText(
                getString(R.string.pb_common_net_error_subtitle)
            )
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        } else {
            // 其他错误
            StateViewImageLoader.loadImage(findViewById(R.id.state_view), this,
                "https://static.example/balance_common_empty.png")
            findViewById<HMUIStateView>(R.id.state_view).setDescText(
                getString(R.string.pb_withdrawal_business_error)
            )
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        }
    }

    /**
     * 配置沉浸式状态栏
     */
    private fun setupImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar() // 透明状态栏
            .titleBar(findViewById<HMUITopBarNew>(R.id.titleBar)) // 整体下移避免页面与状态栏重叠
            .statusBarDarkFont(true) // 黑色状态栏字体
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    /**
     * Checked by the Lego callbacks before they change any view.
     */
    private fun isFinishingOrDestroyed() = isFinishing || isDestroyed
}

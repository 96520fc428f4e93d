/*
 * Recharge entry screen that renders a server-driven module list with the Lego engine and swaps it
 * for a state view on errors. onCreate reads fromPage and then builds the status bar, loading
 * dialog and engine, which starts loading at once while the dialog is shown. Engine callbacks hide
 * the dialog and show either the list or the error state, and the retry button reloads over the
 * network. fromPage and the SDK version go to the engine as data params and extras, and are also
 * written into the amount module's data before composition. Page enter and exit are reported to
 * RechargeMainUbtTrack.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.library.lego.service.page.LegoPageConstants
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.ubt.RechargeMainUbtTrack
import com.cytavel.platform.balance.util.ParamConverter
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

/**
 * 余额充值入口DSL容器
 */
class RechargeMainActivity : AppCompatActivity() {

    /**
     * The page key selects the whole Lego page, and the second key identifies the one module whose
     * data is changed in beforeCompose.
     */
    companion object{
        private const val RECHARGE_MODULE_KEY = "LEGO_ALPHAPAY_RECHARGE"
        private const val RECHARGE_AMOUNT_MODULE_KEY = "LEGO_ALPHAPAY_RECHARGE_AMOUNT"
    }

    private var lego: Lego? = null
    private var loadingDialog: PayLoading? = null
    private var immersionBar: ImmersionBar? = null

    /**
     * Empty when the extra is missing. Unlike CommonDSLActivity, the data URI is not checked.
     */
    private var fromPage: String = ""

    open fun onPostLoad() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_recharge_main)

        // This must run before initViews, because initLego copies fromPage into the engine's
        // params when it builds them. Read later, the engine would receive "".
        fromPage = intent.getStringExtra("fromPage") ?: ""

        initViews()
        initListeners()
        onSetup()
        RechargeMainUbtTrack.pageEvent(true, fromPage)
    }

    /**
     * The exit event is sent after the same fromPage that was used for the enter event in
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        RechargeMainUbtTrack.pageEvent(false, fromPage)
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        initImmersionBar()
        loadingDialog = PayLoading(this)
        // initLego calls load() right away, and showLoading follows. Either engine callback later
        // hides the dialog.
        initLego()
        showLoading()
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        findViewById<HMUITopBarNew>(R.id.titleBar).apply {
            setOnLeftClickListener {
                finish()
            }
        }

        findViewById<HMUIStateView>(R.id.state_view).apply {
            setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
                override fun onClick() {
                    // A retry shows the loading dialog again and fetches over the network.
                    refreshLego(true)
                }
            })
        }
    }

    private fun onSetup() {
    }

    private fun refreshLego(showloading: Boolean) {
        if (showloading) showLoading()
        lego?.loadNet()
    }

    private fun initLego() {
        val recyclerView = findViewById<LegoRecyclerView>(R.id.lego_rv)
        // Caching and default item decoration are turned off, and fromPage plus the SDK version
        // are supplied both as data params and as extras.
        lego = LegoPageConstants
            .LegoBuilder(recyclerView)
            .withPageKey(RECHARGE_MODULE_KEY)
            .withCacheEnabled(false)
            .withDefaultDecoration(false)
            .withDataParams(hashMapOf("fromPage" to fromPage,"balanceSdkVersion" to PBConstants.sdkVersion))
            .withExtras(hashMapOf("fromPage" to fromPage,"balanceSdkVersion" to PBConstants.sdkVersion))
            .withListener(object : LegoEngineAdapter() {

                override fun beforeCompose(
                    originModuleEntities: List<ModuleEntity>?,
                    legoDataSource: LegoDataSource
                ) {
                    // The matching module's data is replaced by a new map: its original data
                    // converted by ParamConverter.toMap, then fromPage and the SDK version, which
                    // overwrite keys of the same name. Example: {"fromPage":"a","x":1} with
                    // fromPage "home" becomes {"fromPage":"home","x":1,"balanceSdkVersion":…}.
                    // Data that is not a Map casts to null before conversion.
                    originModuleEntities?.forEach { moduleEntity ->
                        if (moduleEntity.moduleKey == RECHARGE_AMOUNT_MODULE_KEY) {
                            val moduleData = mutableMapOf<String, Any?>().apply {
                                putAll(ParamConverter.toMap(moduleEntity.moduleData as? Map<String, Any?>))
                                put("fromPage", fromPage)
                                put("balanceSdkVersion", PBConstants.sdkVersion)
                            }
                            moduleEntity.moduleData = moduleData
                        }
                    }
                }

                // Treated as successful loading: the dialog is hidden and the list shown, unless
                // the screen is already closing.
                override fun onEngineRelease() {

                    if (isFinishingOrDestroyed) return
                    PayLogger.info("RechargeMainActivity onFetchDataSuccess")
                    showList()
                }

                // Shows the error state for the engine's code, with the same closing guard.
                override fun onEngineError(code: Int, msg: String?) {
                    if (isFinishingOrDestroyed) return
                    PayLogger.error("RechargeMainActivity onFetchDataFailed code=$code msg=$msg")
                    showErrorState(code)
                }

                override fun onDslCallNativePro(action: String?, params: Map<String, Any>, notifier: Notifier) {
                    // The default handling runs first, and the params are only logged afterwards.
                    super.onDslCallNativePro(action, params, notifier)
                    PayLogger.info("RechargeMainActivity onDslCallNativePro params=${JsonUtils2.toJson(params)}")
                }
            })
            .build().apply {
                load()
            }
    }

    private fun showLoading() {
        loadingDialog?.showLoading()
    }

    private fun hideLoading() {
        loadingDialog?.dismissLoading()
    }

    /**
     * 显示列表
     */
    private fun showList() {
        // The list and the state view are kept mutually exclusive.
        hideLoading()
        findViewById<LegoRecyclerView>(R.id.lego_rv).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    /**
     * 显示错误状态
     */
    private fun showErrorState(code: Int) {
        // Cancel codes get the error image, the token-error text and an empty button label. All
        // other codes get the empty image, the network subtitle and a refresh label that calls
        // refreshLego. The title is never set here.
        hideLoading()
        findViewById<LegoRecyclerView>(R.id.lego_rv).visibility = View.GONE
        val stateView = findViewById<HMUIStateView>(R.id.state_view)
        stateView.visibility = View.VISIBLE
        if (ResultCodeChecker.isCancelCode(code)) {
            StateViewImageLoader.loadImage(
                stateView, this,
                "https://resource.cdn.example/balance_common_error.webp"
            )
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            StateViewImageLoader.loadImage(
                stateView, this,
                "https://resource.cdn.example/balance_common_empty.png"
            )
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    /**
     * 初始化状态栏
     */
    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this).apply {
            transparentStatusBar()
            titleBar(findViewById<HMUITopBarNew>(R.id.titleBar))
            statusBarDarkFont(true)
            navigationBarColor(R.color.pb_color_w)
        }
        immersionBar?.init()
    }

    /**
     * Guards engine callbacks that may arrive after finish() or destruction.
     */
    private val isFinishingOrDestroyed: Boolean
        get() = isFinishing || isDestroyed
}

/*
 * Base screen that loads a dynamic template into a MagicBoxLayout and falls back to a shared state
 * view for empty, error and retry cases. onCreate reads its parameters from intent extras or from
 * the data URI's query string, then runs initViews, initListeners and observeData in that order.
 * Subclasses supply two LiveData streams: state values switch the loading dialog, the template
 * view and the error view, and data values are passed to onDataLoaded. Subclasses call loadDsl to
 * render a template, and template calls to native code are routed to onCallNative2 and
 * onCallNativePro2. At any time only one of the template view and the state view is visible.
 */
package com.cytavel.platform.balance.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ParamConverter
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

/**
 * 通用的DSL容器Activity基类
 * 用于展示需要使用magic_cube动态模板的页面
 *
 * 子类需要实现以下方法：
 * - getPageTitle(): 获取页面标题
 * - getDataLiveData(): 获取数据LiveData
 * - getStateLiveData(): 获取状态LiveData
 * - onDataLoaded(data): 数据加载完成后的处理
 * - onRetry(): 重试操作
 *
 */
abstract class CommonDSLActivity : FragmentActivity() {
    /**
     * These names are used both as intent extra keys and as URI query parameter names. KEY_DSL_URL
     * is also looked up inside the data map given to loadDsl.
     */
    companion object {
        const val KEY_DSL_URL = "dslUrl"
        const val KEY_REQUEST_PARAMS = "requestParams"
        const val KEY_OTHER_PARAMS = "otherParams"
    }

    /**
     * Set in onCreate from JSON and forwarded to every template load under the "otherParams" key.
     */
    protected var otherParams: Map<String, Any?>? = null

    protected var requestParams: Map<String, Any?>? = null

    protected var dslUrl: String? = null

    /**
     * Read under the literal "fromPage" key, not a companion constant, and passed to the template
     * next to the SDK version.
     */
    protected var fromPage: String? = null

    /**
     * Created in initViews and only shown or dismissed through the SHOW_LOADING and HIDE_LOADING
     * states.
     */
    private var loadingDialog: PayLoading? = null
    private var immersionBar: ImmersionBar? = null

    /**
     * 获取页面标题
     */
    abstract fun getPageTitle(): String

    /**
     * 获取数据LiveData
     */
    abstract fun getDataLiveData(): MutableLiveData<Map<String, Any?>>?

    /**
     * 获取状态LiveData
     */
    abstract fun getStateLiveData(): MutableLiveData<ApiState.State>?

    /**
     * 数据加载完成后的处理
     */
    abstract fun onDataLoaded(data: Map<String, Any?>)

    /**
     * 重试操作
     */
    abstract fun onRetry()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pb_activity_common_dsl)

        // These fields are filled before the init calls, so getPageTitle and any subclass
        // callbacks can already read them.
        otherParams = parseMapExtra(KEY_OTHER_PARAMS)
        requestParams = parseMapExtra(KEY_REQUEST_PARAMS)

        dslUrl = getIntentString(KEY_DSL_URL)

        fromPage = getIntentString("fromPage")

        initViews()
        initListeners()
        observeData()
    }

    open fun onReady() {}

    /**
     * The URL is resolved in this order: the argument, then the field read from the intent, then a
     * String under "dslUrl" in dataParams. If all three are null or empty, the empty state is
     * shown and nothing loads. Example: loadDsl(null, mapOf("dslUrl" to "u")) with an empty field
     * loads "u".
     */
    protected fun loadDsl(
        dslUrl: String?,
        dataParams: Map<String, Any?>?
    ) {
        var finalDslUrl = dslUrl

        if (finalDslUrl.isNullOrEmpty()) {
            finalDslUrl = this.dslUrl

            if (finalDslUrl.isNullOrEmpty()) finalDslUrl = dataParams?.get(KEY_DSL_URL) as? String

            if (finalDslUrl.isNullOrEmpty()) {
                showEmptyState(getString(R.string.pb_common_dsl_empty))
                return
            }
        }

        // The base parameters are put in first, and dataParams is merged over them, so a caller
        // key such as "fromPage" replaces the intent value. Any "dslUrl" entry in dataParams is
        // also sent to the template.
        val params = mutableMapOf<String, Any?>(
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "fromPage" to fromPage,
            "otherParams" to otherParams,
            "requestParams" to requestParams,
        )

        dataParams?.let {
            params.putAll(it)
        }
        PayLogger.info("余额DSL容器 页面:${this.javaClass.simpleName}  参数：${JsonUtils2.toPrettyJson(params)} ")
        // Native calls coming from the template are forwarded to the overridable hooks below,
        // which do nothing by default.
        val clickConfig = ClickConfig.Builder()
            .withDataListener(object : NativeCallListener.NativeCallListenerAdapter() {
                override fun onCallNative(params: Map<String, Any?>) {
                    onCallNative2(params)
                }

                override fun onCallNativePro(
                    params: Map<String, Any?>,
                    notifier: NativeCallback
                ) {
                    onCallNativePro2(params, notifier)
                }
            })
            .build()
        findViewById<MagicBoxLayout>(R.id.magic_view).apply {
            loadByUrl(finalDslUrl, params, clickConfig, object: LoadCallback {
                override fun onLoadSuccess() {

                }

                override fun onLoadFailed(code: Int, msg: String?) {
                    // The callback can arrive after the screen has started closing, so views are
                    // not touched then. A failed load shows the same empty state as a missing URL.
                    if (isFinishing || isDestroyed) return
                    showEmptyState(getString(R.string.pb_common_dsl_empty))
                }

            }, null)
        }
    }

    /**
     * The extra is checked first, then the data URI's query parameter. The chosen string is parsed
     * as JSON into a Map and normalised by ParamConverter.toMap. When neither source exists, a
     * null string goes to JsonUtils2.fromJson, and those utilities decide the result.
     */
    protected fun parseMapExtra(key: String): Map<String, Any?> {

        var string: String? = intent.getStringExtra(key)

        if (string.isNullOrEmpty()) {
            string = intent.data?.getQueryParameter(key)

            // This adds a decoding step on top of the one getQueryParameter already performs. It
            // applies only to the URI fallback, never to extras.
            if (!string.isNullOrEmpty()) string = Uri.decode(string)
        }

        return ParamConverter.toMap(JsonUtils2.fromJson(string, Map::class.java))
    }

    /**
     * Uses the same extra-then-query lookup as parseMapExtra, but returns the raw string without
     * extra decoding or JSON parsing.
     */
    protected fun getIntentString(key: String): String? {

        var string: String? = intent.getStringExtra(key)

        if (string.isNullOrEmpty()) string = intent.data?.getQueryParameter(key)

        return string
    }

    /**
     * Receives the template's fire-and-forget native calls. Override it to handle them.
     */
    open fun onCallNative2(params: Map<String, Any?>) {

    }

    /**
     * Receives native calls that carry a NativeCallback, so an override can answer the template.
     */
    open fun onCallNativePro2(
        params: Map<String, Any?>,
        notifier: NativeCallback
    ) {

    }
    /**
     * 初始化视图
     */
    fun initViews() {
        // ImmersionBar looks up title_bar, so this only works after setContentView has run in
        // onCreate.
        initImmersionBar()

        loadingDialog = PayLoading(this)

        findViewById<HMUITopBarNew>(R.id.title_bar).apply {
            setTitleText(getPageTitle())
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        // The left button closes the screen without any other cleanup.
        findViewById<HMUITopBarNew>(R.id.title_bar).apply {
            setOnLeftClickListener {
                finish()
            }
        }

        findViewById<HMUIStateView>(R.id.state_view).apply {
            setOnFillBtnClickListener(object: HMUIStateView.OnFillBtnClickListener {

                // The fill button delegates retry to the subclass. showErrorState clears the
                // button text for cancel codes.
                override fun onClick() {
                    onRetry()
                }

            })
        }
    }

    /**
     * 观察数据变化
     */
    private fun observeData() {
       // SUCCESS reveals the template, the two loading states toggle the dialog, and any other
       // state shows the error view with state.code, or -1 when it is null. SUCCESS does not
       // dismiss the dialog, so HIDE_LOADING must be posted separately.
       getStateLiveData()?.observe(this) { state ->
            when (state) {
                ApiState.State.SUCCESS -> {
                    showMagicView()
                }

                ApiState.State.HIDE_LOADING -> {
                    loadingDialog?.dismissLoading()
                }

                ApiState.State.SHOW_LOADING -> {
                    loadingDialog?.showLoading()
                }

                else -> {
                    showErrorState(state.code ?: -1)
                }
            }
        }

        // Null values are skipped, and each non-null map goes to onDataLoaded.
        getDataLiveData()?.observe(this) { data ->
            data?.let {
                onDataLoaded(it)
            }
        }
    }

    private fun initImmersionBar() {
        // The status bar is transparent with dark icons, and titleBar keeps the top bar clear of
        // it. The navigation bar is tinted with pb_color_w.
        immersionBar = ImmersionBar.with(this).apply {
            transparentStatusBar()
            titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            statusBarDarkFont(true)
            navigationBarColor(R.color.pb_color_w)
        }
        immersionBar?.init()
    }

    /**
     * 显示空状态（无动态模板信息）
     */
    private fun showEmptyState(desc: String) {
        // The state view is shown and the template hidden, the given text becomes the title, and
        // the description and button label are cleared.
        findViewById<HMUIStateView>(R.id.state_view).apply {
            visibility = View.VISIBLE
        }

        findViewById<MagicBoxLayout>(R.id.magic_view).apply {
            visibility = View.GONE
        }

        findViewById<HMUIStateView>(R.id.state_view).apply {
            setTitleText(desc)
            setFillBtnText("")
            setDescText("")

            StateViewImageLoader.loadImage(
                this,
                this@CommonDSLActivity,
                "https://resource.cdn.example/balance_common_empty.png"
            )
        }
    }

    /**
     * 显示错误状态（网络错误/未登录等）
     */
    private fun showErrorState(code: Int) {
        findViewById<HMUIStateView>(R.id.state_view).apply {
            visibility = View.VISIBLE
        }

        findViewById<MagicBoxLayout>(R.id.magic_view).apply {
            visibility = View.GONE
        }
        // Cancel codes from ResultCodeChecker get the token-error text and an empty button label.
        // Other codes get the network subtitle and a refresh label whose click reaches onRetry.
        findViewById<HMUIStateView>(R.id.state_view).apply {
            setTitleText(getString(R.string.pb_common_net_error_title))

            if (ResultCodeChecker.isCancelCode(code)) {
                setDescText(getString(R.string.pb_token_error))
                setFillBtnText("")
            } else {
                setDescText(getString(R.string.pb_common_net_error_subtitle))
                setFillBtnText(getString(R.string.pb_common_click_refresh))
            }

            StateViewImageLoader.loadImage(
                this,
                this@CommonDSLActivity,
                "https://resource.cdn.example/balance_common_error.webp"
            )
        }
    }

    /**
     * 显示DSL内容
     */
    private fun showMagicView() {
        // This only changes visibility. Loading the template is done separately by loadDsl.
        findViewById<MagicBoxLayout>(R.id.magic_view)
            .apply {
                visibility = View.VISIBLE
            }

        findViewById<HMUIStateView>(R.id.state_view)
            .apply {
                visibility = View.GONE
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in initImmersionBar.
        immersionBar?.destroy()
    }
}

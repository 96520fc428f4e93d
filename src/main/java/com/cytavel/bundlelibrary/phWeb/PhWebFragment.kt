/*
 * Hosts an H5 page in a WebView and switches between a loading overlay, the page and an error
 * panel as the page loads. onCreate reads the launch options from the arguments. onViewCreated
 * then builds the WebView, either taken from WebViewPool or newly created, installs its clients
 * and listeners, and loads the URL. Page callbacks move the screen between goForward, reload2 and
 * clearHistory2. Custom URL schemes are sent to other activities by shouldOverrideUrl. Timing
 * fields feed reportLoadDuration, share calls from the page go to WebShareController, and
 * sendJsCallback returns white-screen data to JavaScript.
 */
package com.cytavel.bundlelibrary.phWeb

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.JsonUtil
import com.dalbelio.hybrid.control.HybridCode
import com.dalbelio.hybrid.entity.HyCallBack
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.phWeb.client.WebClientFactory
import com.cytavel.bundlelibrary.phWeb.client.WebNavigator
import com.cytavel.bundlelibrary.phWeb.client.WebViewHost
import com.cytavel.bundlelibrary.phWeb.config.HybridWebConfig
import com.cytavel.bundlelibrary.phWeb.config.checkWhiteScreen
import com.cytavel.bundlelibrary.phWeb.config.interval as whiteScreenInterval
import com.cytavel.bundlelibrary.phWeb.config.status as whiteScreenStatus
import com.cytavel.bundlelibrary.phWeb.config.WebViewPool
import com.cytavel.bundlelibrary.phWeb.debug.DebugParams
import com.cytavel.bundlelibrary.phWeb.debug.DebugTabActivity
import com.cytavel.bundlelibrary.phWeb.media.FileChooserHandler
import com.cytavel.bundlelibrary.phWeb.media.WebViewConfigurator
import com.cytavel.bundlelibrary.phWeb.prerequest.PreRequestCache
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.web.WebUrlUtil
import com.cytavel.bundlelibrary.web.client.WebChromeHandler
import com.cytavel.bundlelibrary.web.navbar.WebFragmentContract
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.vehicle.ui.loading.HMLoadingLayout
import com.cytavel.vehicle.ui.loading.HMUILoading
import com.cytavel.vehicle.ui.navi.HMUITopBar
import com.hello.rover.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import java.util.ArrayList

/**
 * 承载 H5 页面的 WebView Fragment
 */
open class PhWebFragment : BaseFragment(), LoginOrOutReceiver.LoginStateListener, WebShareController.ShareView, WebClientFactory,
    WebViewHost, WebNavigator, WebFragmentContract {
    /**
     * Created in onCreate with this fragment as its ShareView, and every share override delegates
     * to it, so a share call made before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var jsApiAdapter: WebShareController
    /**
     * Set in initWebClients and kept so that setupListeners attaches its listeners to the same
     * instances the WebView uses; stays null until onViewCreated.
     */
    private var webChromeClient: WebChromeHandler? = null
    private var webViewClient: WebpViewClient? = null
    /**
     * The first access decides between the pool and a new WebView, so containerReuseOpen must
     * already hold its argument value; with the default true, an access before onCreate would
     * always take a pooled view. Pooled views go back through WebViewPool.recycle in
     * destroyWebView.
     */
    val webView: WebView by lazy {
        if (containerReuseOpen) {
            WebViewPool.getInstance().obtain(context)
        } else {
            WebView(requireContext())
        }
    }
    /**
     * Created in onViewCreated for checkWhiteScreen; onDestroyView removes all of its pending
     * callbacks and messages.
     */
    private var handler: Handler? = null

    override fun getHostWebView(): WebView {
        return webView
    }
    /**
     * Left empty; back navigation inside the page is done by handleBack.
     */
    override fun goBack() {
    }
    // 离线包状态
    private var offlineStatus = 0
    private var title = ""
    private var showTopBar = true
    private var showProgressView = true
    private var url = ""
    /**
     * All three are epoch milliseconds and 0 means unset; reportLoadDuration skips its report
     * unless loadStartTime and both derived durations are positive.
     */
    private var loadStartTime: Long = 0     //进入该页面或者加载url的起始时间
    private var inWebViewTime: Long = 0     //真正webview加载url的起始时间
    private var loadSuccessTime: Long = 0        //成功加载完成的时间
    private var needDefaultErrorPage = true   // 是否需要显示默认的错误页面
    private var loadingUrl = ""  // 加载中展示的图片地址
    /**
     * 0 means no drawable; showLoading2 uses it only when loadingUrl is empty.
     */
    private var loadingResource = 0
    /**
     * When null, showLoading2 always falls back to the HMUILoading dialog.
     */
    private var loadingType: HMLoadingLayout.Type? = null
    private var resourceOptimizeOpen = true // 资源优化开关
    private var containerReuseOpen = true // 容器复用打开关闭
    private var preRequestConfig = "" // 预请求配置

    /**
     * Set while the default error panel is showing, which makes the title listener write an empty
     * title; the refresh click clears it.
     */
    private var errorShown = false
    /**
     * Cleared on the first onPageFinished2, and reportLoadDuration sends its negation as is_first.
     */
    private var isFirstLoad = true


    private var hybridManager: HybridManager? = null
    private var loginReceiver: LoginOrOutReceiver? = null
    private var shouldFinish = false
    private var containerReuseEnabled = HybridWebConfig.isPreRequestEnabled()
    /**
     * Hold a callback that sendJsCallback deferred because the white-screen status was still -1;
     * flushPendingCallback replays it.
     */
    private var pendingCallbackName: String? = null
    private var pendingCallbackId: String? = null
    /**
     * Fallback blocking loader used when no loading image or resource is configured.
     */
    private var loadingDialog: HMUILoading? = null

    // 已打开的URL Scheme列表，用于防重复打开
    private val openedSchemes = ArrayList<String>()

    override fun getContentViewId(): Int {
        return R.layout.fragment_web_ph
    }

    /**
     * Open hook with an empty body for subclasses.
     */
    open fun onPageHook() {
    }

    /**
     * Every option has a default when its key is missing. loadStartTime defaults to 0, which
     * suppresses the duration report. The enter event is tracked only when arguments exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        jsApiAdapter = WebShareController(requireContext(), this)
        isFirstLoad = true

        arguments?.let {
            url = it.getString(URL_KEY) ?: ""
            title = it.getString(TITLE_KEY) ?: ""
            showTopBar = it.getBoolean(SHOW_TOPBAR_KEY, true)
            showProgressView = it.getBoolean(SHOW_PROGRESS_VIEW_KEY, true)
            needDefaultErrorPage = it.getBoolean(NEED_DEFAULT_ERROR_PAGE_KEY, true)
            loadingUrl = it.getString(NEED_LOADING_URL_KEY) ?: ""
            // getInt returns 0 for a missing key, which means no loading resource.
            loadingResource = it.getInt(NEED_LOADING_RESOURCE_KEY)
            // The safe cast yields null when the key is absent or holds another type.
            loadingType = it.getSerializable(NEED_LOADING_TYPE_KEY) as? HMLoadingLayout.Type
            loadStartTime = it.getLong(LOAD_START_TIME_KEY, 0)
            resourceOptimizeOpen = it.getBoolean(RESOURCE_OPTIMIZE_OPEN_KEY, true)
            containerReuseOpen = it.getBoolean(CONTAINER_REUSE_OPEN_KEY, true)
            preRequestConfig = it.getString(PRE_REQUEST_CONFIG_KEY) ?: ""
            reportEnter(url)
        }
    }

    /**
     * Clients are installed before the interception check. If the initial URL is intercepted (for
     * example "tel:123" opens the dialer and returns true), the activity finishes and the
     * receiver, hybrid bridge and URL load are all skipped. http and https URLs return false and
     * load normally.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 WebView 及其客户端
        setupWebView()

        // 检查 URL 是否已被拦截处理，如果是则关闭当前页面
        if (shouldOverrideUrl(url)) {
            shouldFinish = true
            finishActivity()
            return
        }
        // Start of the WebView phase; reportLoadDuration reports it as init_duration =
        // inWebViewTime - loadStartTime.
        inWebViewTime = System.currentTimeMillis()  //进入webview的起始时间
        handler = Handler()
        checkWhiteScreen(url, handler, requireView().findViewById(R.id.phWebLayout), offlineStatus)

        // Null intent keeps the url and showTopBar values already read from the arguments.
        initTopBar2(null)
        // A missing key yields 0 here, which overwrites any earlier value.
        arguments?.getInt(OFFLINE_STATUS_KEY, 0)?.let { offlineStatus = it }

        // Must run after initWebClients, because it configures webChromeClient, which is null
        // until then.
        initProgressView2()
        registerLoginReceiver()

        getView()?.findViewById<RelativeLayout>(R.id.phWebLayout)?.addView(webView)
        initHybrid()
        setupListeners()

        // Loaded last so that the page listener, title listener and hybrid bridge already see the
        // first page's events.
        webView.loadUrl(url)
    }

    /**
     * createProgressChromeClient needs progressView from requireView, so this can only run once
     * the view exists.
     */
    private fun initWebClients() {
        webViewClient = createPhWebViewClient()
        webChromeClient = createProgressChromeClient(requireView().findViewById(R.id.progressView))
        webView.webChromeClient = webChromeClient
        webView.webViewClient = webViewClient ?: createPhWebViewClient()
    }

    /**
     * Only a newly created WebView gets configureWebView here; a pooled view is used with whatever
     * settings it already carries.
     */
    private fun setupWebView() {
        if (!containerReuseOpen) {
            configureWebView(webView)
        }
        initWebClients()
    }

    private fun setupListeners() {
        // Download listener
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val downloadUrl = Uri.parse(url)
                startActivity(Intent(Intent.ACTION_VIEW, downloadUrl))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Page listener
        webViewClient?.setPageListener(object : WebpViewClient.WebPageListener {
            override fun onUrlNavigating(loadUrl: String?) {
            }

            // 处理跳转链接
            override fun shouldOverrideUrl(url: String?): Boolean {
                // A null URL returns false, so the WebView handles the navigation itself.
                if (url == null) return false
                return this@PhWebFragment.shouldOverrideUrl(url)
            }

            override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
                goForward()
            }

            // Resetting loadStartTime to 0 makes reportLoadDuration skip this load. The tracked
            // url is the fragment's url field, not failingUrl.
            override fun onReceivedError3(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                clearHistory2()
                val event = UbtEvent("hitch_new_offline_h5_load_error", "hitch")
                event.putParam("url", url)
                event.putParam("errorCode", errorCode)
                UbtTracker.getInstance().track(event)
                setLoadStartTime(0)
            }

            // Request-level errors only suppress the duration report; they do not show the error
            // panel.
            override fun onReceivedRequestError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                setLoadStartTime(0)
            }

            // The success stamp feeds duration = loadSuccessTime - loadStartTime.
            override fun onPageLoaded(view: WebView?, url: String?) {
                reload2()
                setLoadSuccessTime(System.currentTimeMillis())
            }

            // Clearing history after the first finished page means canGoBack in handleBack cannot
            // step back past that page.
            override fun onPageFinished2(view: WebView?, url: String?) {
                if (isFirstLoad) {
                    view?.clearHistory()
                    isFirstLoad = false
                }
            }
        })
        // Title listener
        webChromeClient?.setTitleListener { title ->
            if (showTopBar && !TextUtils.isEmpty(title) && !"Cytavel".equals(title, ignoreCase = true)) {
                if (getView()?.findViewById<HMUITopBar>(R.id.webTopBar) == null) {
                    return@setTitleListener
                }
                getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setTitleText(if (errorShown) "" else title)
            }
        }

        // File chooser callback
        activity?.let { act ->
            webChromeClient?.setFileChooserCallback(FileChooserHandler(act))
        }
    }

    /**
     * Runs after the WebView is attached and before loadUrl. onDestroy clears the bridge and
     * onActivityResult forwards results to it.
     */
    private fun initHybrid() {
        Logger2.debug(TAG, "initHyBird")
        hybridManager = HybridManager()
        hybridManager?.init(activity, this, webView, "AppFunctions")
    }

    /**
     * Reuses one receiver instance and registers it with LocalBroadcastManager for the login
     * action; onDestroyView unregisters it. Without a context nothing is registered.
     */
    private fun registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = LoginOrOutReceiver()
        }
        loginReceiver?.let {
            it.setLoginStateListener(this)
            context?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(it, IntentFilter("com.cytavel.login.action"))
            }
        }
    }

    /**
     * Toggles the whole topContainer; setNaviBarVisible routes here.
     */
    override fun setRefreshEnabled(enabled: Boolean) {
        getView()?.findViewById<FrameLayout>(R.id.topContainer)?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setProgressVisible(visible: Boolean) {
        getView()?.findViewById<View>(R.id.progressView)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setTitle(title: String?) {
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setTitleText(title)
    }

    override fun setLoading(show: Boolean) {
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setLeftClose(show)
    }

    override fun setProgress(progress: Int) {
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setRightImage(progress)
    }

    /**
     * Uses a string resource as the right text when title is null. The click opens the given url,
     * or a fixed fallback page when it is null, through IntentLauncher with request code -1.
     */
    override fun setTitleAndUrl(title: String?, url: String?) {
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setRightText( title ?: getString(R.string.web_right_action_deal_history))
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setOnRightTextClickListener(object :
            HMUITopBar.OnRightTextClickListener {
            override fun onClick() {
                context?.let { ctx ->
                    IntentLauncher
                        .create(
                            ctx,
                            url
                                ?: "http://m.app.example/AppHitchMainH5/latest/index.html#/driver-finish-order-rate-history"
                        )
                        .setRequestCode(-1)
                        .start()
                }
            }
        })
    }

    /**
     * EventBus subscriber on the main thread that reacts only to the DEBUG_TOOL_KEY action. It
     * snapshots the launch options and timings into DebugParams and opens DebugTabActivity with
     * them. Any exception is logged with its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Intent?) {
        try {
            if (event?.action == DEBUG_TOOL_KEY) {
                val params: DebugParams = DebugParams().apply {
                    url = this@PhWebFragment.url
                    title = this@PhWebFragment.title
                    isContainerReuseOpen = this@PhWebFragment.containerReuseOpen
                    loadingUrl = this@PhWebFragment.loadingUrl
                    loadingRes = this@PhWebFragment.loadingResource
                    isNeedDefaultErrorPage = this@PhWebFragment.needDefaultErrorPage
                    preRequestConfig = this@PhWebFragment.preRequestConfig
                    isResourceOptimizeOpen = this@PhWebFragment.resourceOptimizeOpen
                    isShowProgressView = this@PhWebFragment.showProgressView
                    setShowTopBar(this@PhWebFragment.showTopBar)
                    offlineStatus = this@PhWebFragment.offlineStatus
                    loadStartTimes = this@PhWebFragment.loadStartTime
                    inWebViewTimes = this@PhWebFragment.inWebViewTime
                    loadSuccessTimes = this@PhWebFragment.loadSuccessTime
                }
                Logger2.debug("H5Offline", "1" + GsonUtils.toJson(params))
                Logger2.e("H5Offline", "JSEnabled =" + webView.settings.javaScriptEnabled)
                context?.let { ctx -> DebugTabActivity.start(ctx, params) }
            }
        } catch (e: Exception) {
            Logger2.e("H5Offline", e.message)
        }
    }

    /**
     * Hides the loader and the page. The error panel, its title blanking and its refresh handler
     * appear only when needDefaultErrorPage is set. Refresh reconfigures and reloads, and the new
     * page start hides the panel again through goForward.
     */
    override fun clearHistory2() {
        hideLoading2()
        getView()?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.GONE
        if (needDefaultErrorPage) {
            getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setTitleText("")
            getView()?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.VISIBLE
            errorShown = true
            val tvRefresh = getView()?.findViewById<TextView>(R.id.tvRefresh)
            tvRefresh?.setOnClickListener {
                errorShown = false
                configureWebView(webView)
                webView.reload()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    /**
     * Runs the teardown inside a try block so that an exception is only logged. Pending
     * white-screen callbacks are removed with the view, and the login receiver is unregistered
     * whatever happens in that block.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            Logger2.e(TAG, "destroyWebView")
            destroyWebView()
            handler?.let {
                it.removeCallbacksAndMessages(null)
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "web onDestroyView error:  ${e.message}")
        }
        loginReceiver?.let {
            context?.let { ctx -> LocalBroadcastManager.getInstance(ctx).unregisterReceiver(it) }
        }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * Returns true when the URL was handled here and the WebView must not load it. Empty URLs
     * return false. The app's own scheme is opened and the WebView steps back one page; if that
     * start fails, it returns false.
     */
    protected open fun shouldOverrideUrl(url: String): Boolean {
        if (!TextUtils.isEmpty(url)) {
            // 处理hellobike://协议
            if (url.startsWith("cytavel://")) {
                return try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    if (webView.canGoBack()) {
                        webView.goBack()
                    }
                    true
                } catch (e: Exception) {
                    Logger2.warn(TAG, "open scheme error! $e")
                    false
                }
            }

            // 处理tel:拨号
            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Logger2.warn(TAG, "open scheme error! $e")
                }
                return true
            }

            // 其他链接交给外部链接处理
            if (!url.startsWith("weixin://") && !url.startsWith("alipays://") && !url.startsWith("androidamap://")) {
                return handleExternalUrl(webView, url)
            }

            // 处理weixin://、alipays://、androidamap:// 等URL scheme
            return try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val uri = Uri.parse(url)
                intent.data = uri
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
                true
            } catch (e: Exception) {
                Logger2.warn(TAG, "open scheme error! $e")
                true  // Scheme 打开失败也视为已处理
            }
        }
        return false
    }

    /**
     * Detaches the view first so that a pooled WebView has no parent when recycled. A non-pooled
     * view is stopped, loses its chrome client, drops its in-memory cache (false keeps disk files)
     * and history, then is destroyed. PreRequestCache.cache is emptied in both cases.
     */
    protected open fun destroyWebView() {
        getView()?.findViewById<RelativeLayout>(R.id.phWebLayout)?.removeAllViews()
        if (containerReuseOpen) {
            WebViewPool.getInstance().recycle(webView)
        } else{
            webView.apply {
                stopLoading()
                setWebChromeClient(null)
                clearCache(false)
                clearHistory()
                destroy()
            }
        }
        PreRequestCache.cache.clear()
    }

    /**
     * onDestroyView has already run by this point, so the bridge is cleared after the WebView is
     * recycled or destroyed.
     */
    override fun onDestroy() {
        hybridManager?.clear()
        super.onDestroy()
    }

    /**
     * Results go both to the hybrid bridge and to a new FileChooserHandler for the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hybridManager?.onActivityResult(requestCode, resultCode, data)
        activity?.let { act ->
            FileChooserHandler(act).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reconfigures before reloading, and only while attached to a context; logout just reloads.
     */
    override fun onLoginSuccess() {
        context?.let {
            configureWebView(webView)
            webView.reload()
        }
    }

    override fun onLogoutSuccess() {
        webView.reload()
    }

    /**
     * Order: WebView history first, then finishing a PhAgencyActivity host, else false so the
     * caller handles back. Example: on the first page with history cleared in another activity, it
     * returns false.
     */
    fun handleBack(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else if (activity is PhAgencyActivity) {
            activity?.finish()
            true
        } else {
            false
        }
    }

    open fun isBackHandled(): Boolean {
        return handleBack()
    }

    /**
     * Does nothing if either loading view is missing or a loader is already visible. Priority:
     * image URL with type, then drawable resource with type, then a non-cancelable dialog.
     * Example: an empty loadingUrl with loadingResource 0 shows the dialog.
     */
    fun showLoading2(loadingUrl: String, type: HMLoadingLayout.Type?) {
        if (getView()?.findViewById<FrameLayout>(R.id.phLoadingContainer) == null ||
            getView()?.findViewById<HMLoadingLayout>(R.id.loadingLayout) == null
        ) return

        if (getView()?.findViewById<FrameLayout>(R.id.phLoadingContainer)?.visibility == View.VISIBLE ||
            loadingDialog?.isShowing == true
        ) return

        if (!StringUtils.isEmpty(loadingUrl) && type != null) {
            getView()?.findViewById<FrameLayout>(R.id.phLoadingContainer)?.visibility = View.VISIBLE
            getView()?.findViewById<HMLoadingLayout>(R.id.loadingLayout)?.setImageUrlAndType(loadingUrl, type)
        } else if (loadingResource != 0 && type != null) {
            getView()?.findViewById<FrameLayout>(R.id.phLoadingContainer)?.visibility = View.VISIBLE
            getView()?.findViewById<HMLoadingLayout>(R.id.loadingLayout)?.setImageResourceAndType(loadingResource, type)
        } else {
            context?.let {
                loadingDialog = HMUILoading.Builder(it).setCancelable(false).create()
                loadingDialog?.show()
            }
        }
    }

    /**
     * The dialog is dismissed only inside the container lookup, so both steps depend on
     * phLoadingContainer being found.
     */
    fun hideLoading2() {
        getView()?.findViewById<FrameLayout>(R.id.phLoadingContainer)?.let { container ->
            container.visibility = View.GONE
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Example: loadStartTime 1000, inWebViewTime 1150, loadSuccessTime 1900 and timeLoadUrl 2000
     * give init_duration 150, duration 900 and total_duration 1000. loadStartTime is then zeroed
     * so the same load is reported once.
     */
    fun reportLoadDuration(timeLoadUrl: Long) {
        try {
            Logger2.e("PhWebFragment", "loadStartTimes: $loadStartTime")
            val inWebDuration = inWebViewTime - loadStartTime
            Logger2.e(TAG, "diffTimes: $inWebDuration")
            val totalLoadTimes = loadSuccessTime - loadStartTime
            Logger2.e(TAG, "totalLoadTimes: $totalLoadTimes")
            val totalTimes = timeLoadUrl - loadStartTime

            if (inWebDuration > 0 && totalLoadTimes > 0 && loadStartTime > 0 && timeLoadUrl > 0) {
                UbtTracker.getInstance().apply {
                    val event = UbtEvent("hitch_new_offline_h5_loading_duration", "hitch").apply {
                        putParam("url", url)
                        putParam("offline_status", offlineStatus)
                        putParam("reuse_status", "")
                        putMetric("total_duration", totalTimes)
                        putMetric("duration", totalLoadTimes)
                        putMetric("init_duration", inWebDuration)
                        putParam("is_first", (!isFirstLoad).toString())
                    }
                    track(event)
                }
                loadStartTime = 0
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called on page start: shows the loader and hides both the error panel and the page until
     * reload2 reveals it. Does nothing to the panels unless both views exist.
     */
    override fun goForward() {
        showLoading2(loadingUrl, loadingType)
        if (getView()?.findViewById<View>(R.id.webLoadError) != null) {
            if (getView()?.findViewById<View>(R.id.phWebLayout) == null) return
            getView()?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.GONE
            getView()?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.GONE
        }
    }

    /**
     * Reverse of goForward: shows the page, hides the loader and hides the error panel.
     */
    override fun reload2() {
        if (getView()?.findViewById<View>(R.id.webLoadError) != null) {
            if (getView()?.findViewById<View>(R.id.phWebLayout) == null) return
            getView()?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.VISIBLE
            hideLoading2()
            getView()?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.GONE
        }
    }

    /**
     * Shows the error panel without checking needDefaultErrorPage, unlike clearHistory2.
     */
    override fun stopLoading2() {
        if (getView()?.findViewById<View>(R.id.webLoadError) != null) {
            if (getView()?.findViewById<View>(R.id.phWebLayout) == null) return
            getView()?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.VISIBLE
            hideLoading2()
            getView()?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.GONE
        }
    }

    
    /**
     * Builds a HyCallBack with code OK, an empty message and data {status, URL, interval} from the
     * white-screen check. It runs it as javascript:callbackName(json). Example: name "cb" loads
     * "javascript:cb({...})". An empty callbackId sends nothing.
     */
    fun sendJsCallback(callbackId: String, callbackName: String) {
        // 性能数据未就绪时先记下回调，待就绪后再回传
        if (whiteScreenStatus == -1) {
            pendingCallbackName = callbackName
            pendingCallbackId = callbackId
            return
        }
        
        val h5Info = HyCallBack()
        h5Info.setCode(HybridCode.OK.code)
        val dataInfo = JSONObject()
        dataInfo.put("status", whiteScreenStatus)
        dataInfo.put("URL", url)
        dataInfo.put("interval", whiteScreenInterval)
        h5Info.setData(JsonUtil.fromJson(dataInfo.toString(), Any::class.java))
        h5Info.setMsg("")
        
        if (!TextUtils.isEmpty(callbackId)) {
            h5Info.setCallbackId(callbackId)
            webView.loadUrl("javascript:$callbackName(${JsonUtil.toJson(h5Info)})")
        }
        pendingCallbackName = null
    }
    
    /**
     * Replays the stored callback with the current white-screen values, then clears the name so a
     * second call returns at once.
     */
    fun flushPendingCallback() {
        if (pendingCallbackName.isNullOrEmpty()) {
            return
        }
        
        val h5Info = HyCallBack()
        h5Info.setCode(HybridCode.OK.code)
        val dataInfo = JSONObject()
        dataInfo.put("status", whiteScreenStatus)
        dataInfo.put("URL", url)
        dataInfo.put("interval", whiteScreenInterval)
        h5Info.setData(JsonUtil.fromJson(dataInfo.toString(), Any::class.java))
        h5Info.setMsg("")
        
        if (!TextUtils.isEmpty(pendingCallbackId)) {
            h5Info.setCallbackId(pendingCallbackId)
            webView.loadUrl("javascript:$pendingCallbackName(${JsonUtil.toJson(h5Info)})")
        }
        pendingCallbackName = null
    }

    /**
     * Returns the WebView's current URL, which can differ from the url field after navigation.
     */
    fun getCurrentUrl(): String? {
        return webView.getUrl()
    }
    
    /**
     * A null URL is ignored.
     */
    fun loadUrl2(urlString: String?) {
        if (urlString != null) {
            webView.loadUrl(urlString)
        }
    }
    
    /**
     * A non-null intent overrides url and showTopBar. The hideNaviBar=1 flag in the URL hides the
     * bar whatever showTopBar says, and the left button then gets no back handler.
     */
    fun initTopBar2(intent: Intent?) {
        intent?.let {
            url = it.getStringExtra(URL_KEY) ?: ""
            showTopBar = it.getBooleanExtra(SHOW_TOPBAR_KEY, true)
        }

        val hideNaviBar = hasHideNaviBarFlag(url)
        Logger2.debug("H5Offline", "initTopBar() showTopBar=$showTopBar hideNaviBar=$hideNaviBar")
        if (hasHideNaviBarFlag(url)) {
            // URL 要求隐藏导航栏
            getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.visibility = View.GONE
            return
        }

        if (showTopBar) {
            getView()?.findViewById<FrameLayout>(R.id.topContainer)?.visibility = View.VISIBLE
            getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.visibility = View.VISIBLE
            getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setOnLeftClickListener(object :
                HMUITopBar.OnLeftClickListener {
                override fun onClick() {
                    handleBack()
                }
            })
        } else {
            getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.visibility = View.GONE
        }
    }
    /**
     * 检查是否包含隐藏导航栏标志
     */
    private fun hasHideNaviBarFlag(url: String?): Boolean {
        // Plain substring test: null is false, and "hideNaviBar=10" also matches.
        return url?.contains("hideNaviBar=1") ?: false
    }

    /**
     * The URL flag can only turn the progress bar off; it never turns on one disabled by the
     * arguments.
     */
    private fun initProgressView2() {
        if (hasHideProgressFlag(url)) {
            Logger2.debug("H5Offline", "initProgressView() hideProgressBar=1")
            showProgressView = false
        } else {
            Logger2.debug("H5Offline", "initProgressView() hideProgressBar=0")
        }
        webChromeClient?.setProgressEnabled(showProgressView)
    }
    private fun hasHideProgressFlag(url: String?): Boolean {
        // Same substring rule as hasHideNaviBarFlag, for hideProgressBar=1.
        return url?.contains("hideProgressBar=1") ?: false
    }

    /**
     * Tracked from onCreate, before any view or WebView exists.
     */
    private fun reportEnter(url: String) {
        UbtTracker.getInstance().track(UbtEvent("hitch_new_offline_h5_enter", "hitch").apply {
            putParam("url", url)
        })
    }

    // 处理外部链接跳转
    private fun handleExternalUrl(view: View, url: String): Boolean {
        // http and https return false so the WebView loads them. A deep-link scheme not opened
        // before is launched if some activity matches and returns true. With no match it returns
        // false. Any other non-web scheme returns true without launching, and a parse exception
        // returns false.
        try {
            val urlBean = Uri.parse(url)
            val scheme = urlBean.scheme
            // http和https开头的url不拦截
            if (!TextUtils.equals(scheme, "https") && !TextUtils.equals(scheme, "http")) {
                var handled = true
                // 可跳转的scheme且未打开过时，尝试交给外部应用
                if (WebUrlUtil.isDeepLinkScheme(scheme) && !openedSchemes.contains(scheme)) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = urlBean
                    val context = view.context
                    // 检查是否有应用可以处理该URL
                    val list = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (list.size <= 0) {
                        handled = false
                    }

                    // 防止重复开启
                    if (handled) {
                        scheme?.let { openedSchemes.add(it) }
                        context.startActivity(intent)
                    }
                }
                return handled
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun finishActivity() {
        if (activity != null) {
            activity?.finish()
        }
    }

    /**
     * setNaviBarVisible toggles topContainer through setRefreshEnabled.
     */
    override fun setNaviBarVisible(visible: Boolean) {
        setRefreshEnabled(visible)
    }

    /**
     * Uses the same back path as the top bar's left button.
     */
    override fun onPerformLeftClick() {
        handleBack()
    }

    override fun setNavBarTitle(title: String?) {
        setTitle(title)
    }

    override fun showMessage2(message: String?) {
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setRightText(message)
    }

    /**
     * The share and right-action entry points delegate to jsApiAdapter, which drives the top bar
     * back through this fragment as its ShareView.
     */
    override fun setRightDealHistory() {
        jsApiAdapter.showDealHistory()
    }

    override fun directShare(sharePro: DirectSharePro) {
        jsApiAdapter.shareDirect(sharePro)
    }

    override fun showRightAction(isShow: Boolean) {
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.showRightImgView(isShow)
    }

    override fun directItemShare(sharePro: DirectSharePro) {
        jsApiAdapter.shareDirectDefault(sharePro)
    }

    override fun directItemShare(pro: DirectSharePro, callback: ShareResultCallback?) {
        jsApiAdapter.shareDirectWithListener(pro, callback)
    }

    override fun setNavBarRightRideShare(sharePro: RideSharePro) {
        jsApiAdapter.showRideShare(sharePro)
    }

    override fun setNavBarRightCustService() {
        jsApiAdapter.showRideHistory()
    }

    override fun setNavBarRightShare(sharePro: EventSharePro) {
        jsApiAdapter.shareEventDefault(sharePro)
    }

    /**
     * Replaces any right-text click listener, including the one set by setTitleAndUrl, so the last
     * call wins.
     */
    override fun addShareItem(listener: WebShareController.ShareItemAction) {
        getView()?.findViewById<HMUITopBar>(R.id.webTopBar)?.setOnRightTextClickListener(object :
            HMUITopBar.OnRightTextClickListener {
            override fun onClick() {
                listener.onClick()
            }
        })
    }

    /**
     * The page listener calls this with 0 on errors to suppress the duration report.
     */
    fun setLoadStartTime(time: Long) {
        loadStartTime = time
    }

    fun getLoadStartTime(): Long = loadStartTime

    fun setInWebViewTime(time: Long) {
        inWebViewTime = time
    }

    fun getInWebViewTime(): Long = inWebViewTime

    /**
     * Stamped in onPageLoaded.
     */
    fun setLoadSuccessTime(time: Long) {
        loadSuccessTime = time
    }

    fun getLoadSuccessTime(): Long = loadSuccessTime

    fun setResourceOptimizeOpen(enabled: Boolean) {
        resourceOptimizeOpen = enabled
    }

    fun isResourceOptimizeOpen(): Boolean = resourceOptimizeOpen

    /**
     * Returns the same field as isResourceOptimizeOpen.
     */
    fun isResourceOptimizeEnabled(): Boolean = resourceOptimizeOpen

    /**
     * Applies WebViewConfigurator settings to the given view. Callers in this class ignore the
     * returned WebView and keep using webView.
     */
    override fun configureWebView(webView: WebView): WebView {
        val ctx = context ?: return WebView(requireContext())
        return WebViewConfigurator().configure(ctx, webView)
    }

    override fun createWebViewClient(): WebViewClient {
        return createPhWebViewClient()
    }

    /**
     * resourceOptimizeOpen comes from the arguments, so this must be called after onCreate, as
     * initWebClients does.
     */
    open fun createPhWebViewClient(): WebpViewClient {
        return WebpViewClient(resourceOptimizeOpen)
    }

    /**
     * The progress view and the activity's density from DensityUtils are passed to
     * WebChromeHandler.
     */
    open fun createProgressChromeClient(progressView: View): WebChromeHandler {
        return WebChromeHandler(progressView, DensityUtils.fromActivity(activity))
    }

    /**
     * WebClientFactory entry point; it routes to the open factory so subclass overrides apply.
     */
    override fun createChromeClient(progressView: View): WebChromeClient {
        return createProgressChromeClient(progressView)
    }

    /**
     * Keys for the launch arguments, plus the debug event action DEBUG_TOOL_KEY. initTopBar2 also
     * reads URL_KEY and SHOW_TOPBAR_KEY from an intent.
     */
    companion object {
        const val TAG = "PhWebFragment"
        const val SHOW_TOPBAR_KEY = "showTopbar"
        const val SHOW_PROGRESS_VIEW_KEY = "showProgressView"  //是否显示进度条
        const val NEED_DEFAULT_ERROR_PAGE_KEY = "KEY_NEED_DEFAULT_ERROR_PAGE"
        const val NEED_LOADING_URL_KEY = "KEY_NEED_LOADING_URL"
        const val NEED_LOADING_RESOURCE_KEY = "KEY_NEED_LOADING_RESOURCE"
        const val NEED_LOADING_TYPE_KEY = "KEY_NEED_LOADING_TYPE"
        const val OFFLINE_STATUS_KEY = "KEY_OFFLINE_STATUS"
        const val CONTAINER_REUSE_OPEN_KEY = "KEY_CONTAINER_REUSE_OPEN"
        const val RESOURCE_OPTIMIZE_OPEN_KEY = "KEY_RESOURCE_OPTIMIZE_OPEN"
        const val PRE_REQUEST_CONFIG_KEY = "KEY_PRE_REQUEST_CONFIG"
        /**
         * protected const values are visible only to this class and its subclasses.
         */
        protected const val LOAD_START_TIME_KEY = "load_start_time"
        const val DEBUG_TOOL_KEY = "KEY_DEBUG_TOOL"
        protected const val URL_KEY = "url"
        protected const val TITLE_KEY = "title"
    }
}

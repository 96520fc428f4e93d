/*
 * Configures a WebView for advert pages and routes its events. Construction sets a transparent
 * background, a download handler that passes URLs to external apps, a chrome client, and a page
 * client whose callbacks go to an optional AdWebClientListener. URLs that the page client asks
 * about go through configScheme, which hands known schemes to other apps and falls back to
 * openOtherApp for custom ones. Each loadUrl re-registers a local login/logout broadcast receiver
 * whose callbacks reload the page. onDestroy unregisters that receiver and tears the view down.
 */
package com.cytavel.advertbundle.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.DownloadListener
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalbelio.hybrid.HybridManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.web.WebConstants
import com.cytavel.bundlelibrary.web.client.WebChromeHandler
import com.cytavel.bundlelibrary.web.client.WebViewClientImpl
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.router.SchemeRouter
import java.util.Locale

class AdWebView : WebView, LoginOrOutReceiver.LoginStateListener {


    /**
     * Set by setWebClientListener; every forwarded callback is skipped while it is null.
     */
    private var mWebClientListener: AdWebClientListener? = null

    /**
     * Captured only once from the default settings, so repeated initWebSetting calls (such as the
     * one on login) append the app suffix to the base string and not to an already suffixed one.
     */
    private var baseUserAgent: String? = null

    /**
     * One lazily created instance is reused for every register and unregister, so unregistering it
     * before registering it again replaces the earlier registration.
     */
    private val loginOrOutReceiver: LoginOrOutReceiver by lazy { LoginOrOutReceiver() }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }


    /**
     * Called by all three constructors, so each instance gets the same clients and settings
     * however it is created.
     */
    private fun init() {
        // A color of 0 with alpha 0 leaves the view transparent behind the page content.
        background = ColorDrawable(0)
        background.alpha = 0
        // The view fills its parent unless the parent adds it with other layout params.
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        setDownloadListener(downloadListener)

        // The chrome handler is given the current screen width.
        webChromeClient = WebChromeHandler(null,
            DensityUtils.getScreenWidth(context))
        val webViewClient = WebViewClientImpl()
        // Page events from this client go to clientListener, which forwards them to
        // mWebClientListener.
        webViewClient.setPageListener(clientListener)
        setWebViewClient(webViewClient)
        initWebSetting()
    }

    private fun initWebSetting() {
        // Remote debugging is switched on only when WebConstants.DEBUG is set; the call is static
        // and applies to every WebView in the process.
        if (WebConstants.DEBUG) {
            setWebContentsDebuggingEnabled(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, pages may mix http and https content in compatibility mode.
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.domStorageEnabled = true
        settings.setAppCachePath(
            context.cacheDir.absolutePath
        )
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        settings.setGeolocationEnabled(true)
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setNeedInitialFocus(false)
        if (baseUserAgent == null) {
            baseUserAgent = settings.userAgentString
        }
        // The user agent is the base string followed by the suffix from AppInfoUtils, and it is
        // recomputed on each call.
        settings.userAgentString =
            baseUserAgent + AppInfoUtils.getUserAgent(context)
    }

    /**
     * Each load also re-registers the login receiver, so the view starts reacting to login changes
     * only after its first load.
     */
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        registerLoginOrOutReceiver()
    }

    /**
     * Each call creates a new HybridManager and passes it this view, the host and the name
     * AppFunctions; the manager itself is not kept.
     */
    fun initHybrid(activity: Activity, hybridHost: Any?) {
        val hybridManager = HybridManager()
        hybridManager.init(activity, hybridHost, this, "AppFunctions")
    }

    fun setWebClientListener(mWebClientListener: AdWebClientListener) {
        this.mWebClientListener = mWebClientListener
    }

    /**
     * Property initializers run before the bodies of the secondary constructors, so this listener
     * and downloadListener are already set when init() installs them.
     */
    private val clientListener: WebViewClientImpl.PageEventListener = object :
        WebViewClientImpl.PageEventListener {
        override fun onLoadingUrl(url: String) {
            mWebClientListener?.onLoadingUrl(url)
        }

        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?
        ) {
            mWebClientListener?.onPageStarted(view, url, favicon)
        }

        override fun onPageLoading(view: WebView, url: String) {
            mWebClientListener?.onPageLoading(view, url)
        }

        override fun onLoadingSuccess(
            view: WebView,
            url: String
        ) {
            mWebClientListener?.onLoadingSuccess(view, url)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // On the legacy error callback, the load is stopped and the view steps back one page
            // when history allows; only then is the listener told.
            stopLoading()
            if (canGoBack()) {
                goBack()
            }
            mWebClientListener?.onReceivedError(
                view,
                errorCode,
                description,
                failingUrl
            )
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // The request-based error is only forwarded, with no stop or back navigation.
            mWebClientListener?.onReceivedError(view, request, error)
        }

        // The result of configScheme is passed back to the page client as it is.
        override fun isSchemeUrl(url: String): Boolean {
            return configScheme(url)
        }
    }

    /**
     * 下载
     */
    private val downloadListener =
        DownloadListener { url: String, _: String?, _: String?, _: String?, _: Long ->
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (context is Application) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } catch (ee: Exception) {
                ee.printStackTrace()
            }
        }

    /**
     * 已打开过的外部scheme
     */
    private val openScheme = ArrayList<String>()

    /**
     * Mirrors the page client's events, including both onReceivedError forms.
     */
    interface AdWebClientListener {

        fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        )

        fun onPageLoading(view: WebView?, url: String?)

        fun onLoadingSuccess(
            view: WebView?,
            url: String?
        )

        fun onLoadingUrl(url: String?)

        fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        )

        fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        )
    }

    /**
     * 配置内部跳转scheme
     */
    private fun configScheme(url: String): Boolean {
        // Returns true when the URL was consumed here. The checks run in this order: marketing,
        // cytavel, tel, then weixin, alipays and androidamap, and openOtherApp for everything
        // else. An empty URL returns false.
        if (url.isNotEmpty()) {
            if (url.startsWith("marketing://")) {
                try {
                    val urlParts = url.split("url=", limit = 2)
                    if (urlParts.size > 1) UrlRouter.from(context).setUrl(urlParts[1]).start()
                    return true
                } catch (e: Exception) {
                    Logger2.error("open scheme error!", e)
                }
            }
            if (url.startsWith("cytavel://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    if (context is Application) {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    Logger2.error("open scheme error!", e)
                }
                // A failed start returns false here, unlike the tel and third-party cases below.
                return false
            }
            if (url.startsWith("tel:")) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_DIAL, uri)
                // The dialer intent always gets NEW_TASK, and true is returned even if it fails to
                // start.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Logger2.error("open scheme error!", e)
                }
                return true
            }
            if (url.startsWith("weixin://") || url.startsWith("alipays://")
                || url.startsWith("androidamap://")
            ) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    Logger2.error("open scheme error!", e)
                }
                // Reached only when starting failed; true is still returned.
                return true
            }
        } else {
            return false
        }
        return openOtherApp(url)
    }

    private fun openOtherApp(url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (scheme == null || TextUtils.equals(scheme, "https")
                || TextUtils.equals(scheme, "http")
            ) {
                return false
            }
            // 非自定义scheme或已打开过的scheme也视为已处理
            var isSuccess = true
            if (SchemeRouter.isCustomScheme(
                    scheme.toLowerCase(
                        Locale.getDefault()
                    )
                )
            ) {
                // The custom check lowercases the scheme, but the list stores and compares the
                // scheme in its original case.
                if (!openScheme.contains(scheme)) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = uri
                    val resolveActivities =
                        context.packageManager.queryIntentActivities(
                            intent, PackageManager.MATCH_DEFAULT_ONLY
                        )
                    isSuccess = resolveActivities.size > 0
                    if (isSuccess) {
                        openScheme.add(scheme)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                }
            }
            return isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Unregisters the receiver before stopping, disabling JavaScript, clearing history and
     * destroying the view. Exceptions are logged and not rethrown, and the view must not be reused
     * afterwards.
     */
    fun onDestroy() {
        try {
            unregisterLoginOrOutReceiver()
            removeAllViews()
            stopLoading()
            settings.javaScriptEnabled = false
            tag = null
            clearHistory()
            destroy()
        } catch (e: Exception) {
            Logger2.error("web  destory error!", e)
        }
    }

    override fun onLoginSuccess() {
        // Settings are applied again so the user agent suffix is recomputed before the reload.
        initWebSetting()
        reload()
    }

    override fun onLogoutSuccess() {
        reload()
    }

    private fun registerLoginOrOutReceiver() {
        loginOrOutReceiver.setLoginStateListener(this)
        val localBroadcastManager =
            LocalBroadcastManager.getInstance(context)
        // Unregistering first keeps one registration however many times loadUrl is called.
        localBroadcastManager.unregisterReceiver(loginOrOutReceiver)
        localBroadcastManager.registerReceiver(
            loginOrOutReceiver,
            IntentFilter("com.cytavel.login.action")
        )
    }

    private fun unregisterLoginOrOutReceiver() {
        val localBroadcastManager =
            LocalBroadcastManager.getInstance(context)
        localBroadcastManager.unregisterReceiver(loginOrOutReceiver)
    }
}

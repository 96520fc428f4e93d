/*
 * Hosts a WebView for a page whose address arrives as an intent extra, and sends the non-web links
 * that page navigates to out to other apps. The static start method stores a PageListener and
 * launches the screen. initViews then builds the WebView, applies its settings and loads the
 * address. A SignWebViewClient callback passes each navigation through handleScheme and switches
 * between the page and an error view. The listener is held statically across instances and is
 * notified and cleared in onDestroy.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout

import com.hello.rover.R
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.webview.ProgressWebChromeClient
import com.cytavel.allpay.sign.webview.SignWebViewClient
import com.cytavel.allpay.utils.VersionUtils

import kotlinx.android.synthetic.main.pay_sign_activity_web.*

class PaySchemeWebActivity : AllPayBaseActivity() {

    private var webView: WebView? = null

    private var progressClient: ProgressWebChromeClient? = null

    private var url: String? = null

    // Separates the first onResume, which resumes the WebView, from every later one, which closes
    // the screen.
    private var firstResume = true

    override fun getLayoutId() = R.layout.pay_sign_activity_web

    // Hands any download the page starts to whichever app handles ACTION_VIEW for its URL; if none
    // can, the exception is only printed.
    private val downloadListener = DownloadListener { url, _, _, _, _ ->
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val webViewListener = object : SignWebViewClient.Callback {
        override fun onPageLoaded(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            errorLltView?.visibility = View.GONE
        }

        override fun onUrlChanged(url: String?) {
        }

        // True tells the client the URL was handled here; false lets the WebView load it itself,
        // following handleScheme's rules.
        override fun shouldOverrideUrl(url: String?): Boolean {
            return handleScheme(url)
        }

        // Stops the failed load, steps back to the previous page when there is one, and swaps the
        // page for the error view.
        override fun onLoadError() {
            if (this@PaySchemeWebActivity.webView == null) return
            this@PaySchemeWebActivity.webView?.stopLoading()
            if (this@PaySchemeWebActivity.webView?.canGoBack() == true) {
                this@PaySchemeWebActivity.webView?.goBack()
            }
            this@PaySchemeWebActivity.webView?.visibility = View.GONE
            this@PaySchemeWebActivity.errorLltView?.visibility = View.VISIBLE
            // The retry button restores the page view and re-applies configureWebSettings before
            // reloading, so settings changed by the page are reset.
            errorReloadTxt?.setOnClickListener {
                this@PaySchemeWebActivity.webView?.visibility = View.VISIBLE
                errorLltView?.visibility = View.GONE
                configureWebSettings()
                webView?.reload()
            }
        }
    }

    override fun initViews() {
        super.initViews()
        intent?.let {
            url = it.getStringExtra(EXTRA_URL)
            it.getStringExtra(EXTRA_TITLE)?.let { title ->
                tvTitle.text = title
            }
        }
        // An absent or empty URL closes the screen before any WebView exists. webView then stays
        // null, so every later null-safe call does nothing, and the url!! below cannot fail.
        url.let {
            if (it.isNullOrEmpty()) {
                finish()
                return
            }
        }
        // Order matters: initWebView creates the WebView that the settings and bridge steps act
        // on.
        initWebView()
        initWebSettings()
        addJsBridge()

        ivBack.setOnClickListener {
            onBackPressed()
        }

        webView?.loadUrl(url!!)
    }

    /**
     * 处理跳转
     * @param url String?
     * @return Boolean
     */
    private fun handleScheme(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            // For this scheme a failed launch returns false, so the WebView tries the URL itself.
            if (url!!.startsWith("cytavel://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    //返回上一页
                    if (webView?.canGoBack() == true) {
                        webView?.goBack()
                    }
                    return true
                } catch (e: Exception) {
                    return false
                }

            } else if (url.startsWith("tel:")) {
                // Dial failures are swallowed and the URL still counts as handled, as with the
                // weixin, alipays and androidamap schemes below, so the WebView never loads these
                // itself.
                val uri = Uri.parse(url)
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, uri))
                } catch (ignore: Exception) {
                }
                return true
            } else if (url.startsWith("weixin://")
                    || url.startsWith("alipays://")
                    || url.startsWith("androidamap://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } catch (ignore: Exception) {
                }
                return true
            }
            return openExternalApp(webView, url)
        }
        return false
    }


    // Leaves http and https to the WebView by returning false. Any other scheme is wrapped in an
    // ACTION_VIEW intent, and the matching activities are counted; the count is 0 when the view or
    // its context is null. The intent is launched and true is returned only when at least one
    // handler exists, and any exception gives false.
    private fun openExternalApp(view: WebView?, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https")
                    || TextUtils.equals(scheme, "http")) {
                return false
            }
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            val context = view?.context
            val handlerApps = context?.let {
                it.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.size
            } ?: 0
            val hasApps = handlerApps > 0
            if (hasApps && context != null) {
                context.startActivity(intent)
            }
            return hasApps
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // The WebView is built in code and added to webLayout to fill it. The chrome client drives the
    // progress view and replaces the toolbar title whenever the page reports a non-empty title.
    private fun initWebView() {
        val progressView = findViewById<View>(R.id.progressView)
        progressClient = ProgressWebChromeClient(progressView)
        webView = WebView(this)
        webView?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        webLayout.addView(webView)
        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = progressClient
        val client = SignWebViewClient()
        client.setCallback(webViewListener)
        webView?.webViewClient = client
        progressClient?.setTitleCallback {
            if (!TextUtils.isEmpty(it)) {
                tvTitle.text = it
            }
        }
    }

    private fun addJsBridge() {
        webView?.addJavascriptInterface(JsBridge(), "AppFunctions")
    }

    // Layers one-time start-up settings on top of configureWebSettings, which the retry path
    // re-runs on its own.
    private fun initWebSettings() {
        configureWebSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API >= 21 (5.0)
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // enable DOM storage
        webView?.settings?.domStorageEnabled = true
        // Set cache size to 8 mb
        webView?.settings?.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        // Enable HTML 5 caching
        cacheDir?.let {
            webView?.settings?.setAppCachePath(it.absolutePath)
        }
        webView?.settings?.allowFileAccess = true
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false

        webView?.settings?.setAppCacheEnabled(true)
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for this WebView, so pages from other domains
            // embedded in the flow can keep their sessions.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    private fun configureWebSettings() {
        webView?.settings?.run {
            //自适应屏幕
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = false
            builtInZoomControls = true
            displayZoomControls = false
            setJavaScriptEnabled(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            // Pages are always fetched from the network rather than served from the WebView cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            // The suffix is appended only when not already present, so a retry keeps a single copy.
            val suffix = buildUserAgentSuffix(this@PaySchemeWebActivity)
            if (userAgentString?.endsWith(suffix) != true) {
                userAgentString += suffix
            }
        }
    }

    private fun buildUserAgentSuffix(context: Context): String {
        // For example, version "2.4.0" gives "; app=easybike; version=2.4.0". A null version is
        // printed as "null".
        return "; app=easybike; version=${getAppVersionName(context)}"
    }

    // Removes the _dev, _uat, _vuat and _fat markers wherever they occur, so "2.4.0_uat" becomes
    // "2.4.0". A null name stays null.
    private fun getAppVersionName(context: Context): String? {
        var versionName: String? = VersionUtils.getVersionName(context)
        //一些特殊版本的处理
        if (versionName != null) {
            versionName = versionName.replace("_dev", "")
            versionName = versionName.replace("_uat", "")
            versionName = versionName.replace("_vuat", "")
            versionName = versionName.replace("_fat", "")
        }
        return versionName
    }

    override fun onRestart() {
        super.onRestart()
        Log.i("PaySchemeWebActivity", "onRestart")
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            webView?.onResume()
        } else {
            // Every resume after the first goes through onBackPressed. This includes a return from
            // an app launched by handleScheme and a resume after the screen was only turned off.
            onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    // onError of the shared listener is called on every destroy, whatever happened on the page,
    // and the listener is then cleared so it is not held past this screen. The WebView is detached
    // from the layout and stopped before it is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        try {
            pageListener?.onError()
            pageListener = null
            webLayout.removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.destroy()
            webView?.removeAllViews()
            webView = null
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    interface PageListener {
        fun onError()
    }

    inner class JsBridge {
        @JavascriptInterface
        fun getPayStatusById(payStatus: String?) {

        }
    }

    companion object {

        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        /**
         * Held statically so that start can hand the callback to the instance it launches; each
         * start replaces the previous listener.
         */
        private var pageListener: PageListener? = null

        fun getListener(): PageListener? = pageListener

        /**
         * Stores the callback before launching, because the activity reaches it only through this
         * shared field. With a null context nothing is launched, yet the listener is still
         * replaced.
         */
        @JvmStatic
        fun start(context: Context?, url: String, title: String? = "",
                  callback: PageListener) {
            setListener(callback)
            val intent = Intent(context, PaySchemeWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            context?.startActivity(intent)
        }

        fun setListener(listener: PageListener?) {
            pageListener = listener
        }
    }
}

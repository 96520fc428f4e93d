/*
 * Hosts a WebView that loads the URL passed in the launching intent, and finishes at once when
 * that URL is null or empty. onCreate sets the optional title and calls the onPageReady hook. It
 * then builds the WebView with its progress, title, error and URL-routing clients, applies the
 * settings and loads the page. Navigation requests go through handleUrl, which sends custom
 * schemes and tel links to other activities and leaves http and https to the WebView. The static
 * lifecycleListener is told when the page is ready and when it is released, and is cleared in
 * onDestroy, so a later activity needs a new one set.
 */
package com.cytavel.allpay.base.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.rover.R
import com.cytavel.allpay.base.navigation.ProgressChromeClient
import com.cytavel.allpay.base.navigation.WebPageClient
import com.cytavel.allpay.utils.VersionUtils

open class CommonBaseWebActivity : AppCompatActivity() {

    companion object {
        const val URL_KEY = "url"
        const val TITLE_KEY = "title"
        /**
         * Held in the companion, so it is shared by all instances and outlives the activity until
         * onDestroy sets it to null.
         */
        var lifecycleListener: LifecycleListener? = null
    }

    /**
     * Created only in initWebView, so it stays null when onCreate finishes early; this is why
     * every use is null-safe.
     */
    private var webView: WebView? = null
    private var chromeClient: ProgressChromeClient? = null
    private var url: String? = null

    open fun onPageReady() {}

    open fun onPageRelease() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_base_activity_web)

        url = intent.getStringExtra(URL_KEY)
        val title = intent.getStringExtra(TITLE_KEY)

        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }

        // The subclass hook runs before the WebView is created and before any page starts loading.
        onPageReady()

        initWebView()
        configureWebSettings()
        // Settings are applied before loading, so the first request already carries the user agent
        // suffix and the no-cache mode.
        webView?.loadUrl(url!!)
        lifecycleListener?.onPageReady()
    }

    override fun onBackPressed() {
        // Back first steps through the WebView history and closes the activity only when there is
        // no history left.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is detached from its container before it is destroyed; any exception during
        // teardown is only printed.
        try {
            lifecycleListener?.onPageRelease()
            lifecycleListener = null
            findViewById<RelativeLayout>(R.id.webLayout).removeAllViews()
            webView?.let { wv ->
                wv.stopLoading()
                wv.settings.javaScriptEnabled = false
                wv.clearHistory()
                wv.destroy()
                wv.removeAllViews()
            }
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initWebView() {
        chromeClient = ProgressChromeClient(findViewById(R.id.progressView))
        webView = WebView(this).apply {
            layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
        findViewById<RelativeLayout>(R.id.webLayout).addView(webView)
        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = chromeClient
        webView?.webViewClient = WebPageClient().apply {
            setListener(webViewClientListener)
        }
        chromeClient?.setTitleListener { title ->
            if (!TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.tvTitle).text = title
            }
        }
    }

    /**
     * Downloads are not handled in the WebView; the URL goes to whatever app handles ACTION_VIEW,
     * and a failure to start one is printed.
     */
    private val downloadListener = DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val webViewClientListener = object : WebPageClient.PageListener {
        override fun onPageLoaded(view: WebView?, host: String?) {
            webView?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.errorLayer)?.visibility = View.GONE
        }

        override fun onUrlLoading(host: String?) {
        }

        // On a load error the page is stopped, stepped back if possible and replaced by the error
        // layer; the reload button restores the WebView, reapplies the base settings and reloads.
        override fun onReceivedError2() {
            webView?.let { wv ->
                wv.stopLoading()
                if (wv.canGoBack()) {
                    wv.goBack()
                }
                wv.visibility = View.GONE
                findViewById<LinearLayout>(R.id.errorLayer)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.errorReloadTxt)?.setOnClickListener {
                    webView?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.errorLayer)?.visibility = View.GONE
                    applyBaseSettings()
                    webView?.reload()
                }
            }
        }

        override fun shouldHandleUrl(url: String?): Boolean {
            return handleUrl(url)
        }
    }

    private fun configureWebSettings() {
        applyBaseSettings()
        val settings = webView?.settings

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        settings?.setDomStorageEnabled(true)
        // The app cache limit is 8 × 1024 × 1024 = 8,388,608 bytes, stored under the app's cache
        // directory.
        settings?.setAppCacheMaxSize(8L * 1024 * 1024)
        cacheDir?.let { dir ->
            settings?.setAppCachePath(dir.absolutePath)
        }

        // File URLs may be loaded, but scripts in them may not read other file URLs or content
        // from other origins.
        settings?.setAllowFileAccess(true)
        settings?.setAllowFileAccessFromFileURLs(false)
        settings?.setAllowUniversalAccessFromFileURLs(false)
        settings?.setAppCacheEnabled(true)
        settings?.setDatabaseEnabled(true)
        settings?.setGeolocationEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    /**
     * Also called from the error reload button, so every step here must give the same result when
     * repeated.
     */
    private fun applyBaseSettings() {
        val settings = webView?.settings
        settings?.loadWithOverviewMode = true
        settings?.useWideViewPort = true
        settings?.setSupportZoom(true)
        settings?.builtInZoomControls = false
        settings?.builtInZoomControls = true
        settings?.displayZoomControls = false
        settings?.javaScriptEnabled = true
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        settings?.setNeedInitialFocus(false)
        settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings?.setSavePassword(false)
        val suffix = buildUserAgentSuffix(this)
        // The suffix is appended only if it is absent, so repeated calls do not stack it.
        if (settings?.userAgentString?.endsWith(suffix) != true) {
            settings?.setUserAgentString(settings.userAgentString + suffix)
        }
    }

    /**
     * Builds the text appended to the user agent; a null version is interpolated as the literal
     * text null.
     */
    private fun buildUserAgentSuffix(context: Context): String {
        val version = getVersionName(context)
        return "; app=acmecycle; version=$version"
    }

    /**
     * Strips the listed environment suffixes from the version name, so "5.2.0_uat" becomes
     * "5.2.0"; returns null when VersionUtils gives no version.
     */
    private fun getVersionName(context: Context): String? {
        val version = VersionUtils.getVersion(context) ?: return null
        return version.replace("_dev", "")
            .replace("_uat", "")
            .replace("_vuat", "")
            .replace("_fat", "")
    }

    /**
     * Returns true when the URL was handled outside the WebView and false otherwise; the prefixes
     * are checked in order and the first match decides.
     */
    private fun handleUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }

        // On success the WebView also steps back, so the page that raised the link is shown on
        // return; a failed start returns false, as an unhandled URL does.
        if (url.startsWith("acmeride://")) {
            return try {
                val scheme = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                    addCategory(Intent.CATEGORY_DEFAULT)
                }
                startActivity(scheme)
                if (webView?.canGoBack() == true) {
                    webView?.goBack()
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        // Dial links open the dialer and count as handled even when no dialer starts.
        if (url.startsWith("tel:")) {
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        // These app schemes are always reported as handled; a failed launch is silently ignored.
        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
            try {
                val scheme = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                    addCategory(Intent.CATEGORY_DEFAULT)
                }
                startActivity(scheme)
            } catch (e: Exception) {
            }
            return true
        }

        // Any other URL falls through to a check for an installed handler.
        return launchExternalApp(webView, url)
    }

    /**
     * http and https are left to the WebView; other schemes start an activity only when the
     * package manager resolves at least one default handler, and the return value says whether one
     * did.
     */
    private fun launchExternalApp(webView: WebView?, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            if (TextUtils.equals(uri.scheme, "https") || TextUtils.equals(uri.scheme, "http")) {
                return false
            }

            val scheme = Intent().apply {
                action = Intent.ACTION_VIEW
                data = uri
            }
            val packageManager = webView?.context?.packageManager
            val resolveInfo = packageManager?.queryIntentActivities(scheme, PackageManager.MATCH_DEFAULT_ONLY)
            val canResolve = (resolveInfo?.size ?: 0) > 0
            if (canResolve) {
                webView?.context?.startActivity(scheme)
            }
            return canResolve
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Implemented by callers that set CommonBaseWebActivity.lifecycleListener to learn when a page
     * starts loading and when the activity is torn down.
     */
    interface LifecycleListener {
        fun onPageReady()
        fun onPageRelease()
    }
}

/*
 * Builds an alert dialog whose body is a WebView that loads a URL supplied by the caller. The
 * Builder stores the URL, an optional user-agent suffix and a background colour in a WebContent
 * object. create() passes that object to a new provider along with the HMUI_WebDialog style.
 * createContentView inflates the WebView layout, configures its settings and starts loading.
 * onViewsAttached then paints the dialog root with the chosen colour, which shows through the
 * transparent WebView and its wrapper.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog

internal open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {


    class WebContent : AlertParams() {
        var userAgentSuffix: String? = null
        var url: String? = null
        /**
         * Defaults to white and is applied to the dialog root rather than the WebView, which is
         * made transparent.
         */
        var backgroundColor = Color.WHITE
    }

    override fun createContentView(context: Context): View? {
        // Without a URL no WebView is inflated, and the dialog gets no content view.
        val contentUrl = content.url ?: return null

        val webViewLayout = LayoutInflater.from(context).inflate(R.layout.layout_hmui_webview_dialog, null)
        val webView = webViewLayout.findViewById<WebView>(R.id.webView)
        webView.setViewTag("tag_content_web_view")
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()

        configureWebView(context, webView, content.userAgentSuffix)
        // Loading starts only after configureWebView, so the settings and user agent apply to the
        // first request.
        webView.loadUrl(contentUrl)

        val webContentView = LinearLayout(context)
        webContentView.orientation = LinearLayout.VERTICAL
        webContentView.setBackgroundColor(Color.TRANSPARENT)
        webContentView.addView(webViewLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        return webContentView
    }

    override fun onViewsAttached(context: Context, rootView: RelativeLayout, content: View?, positiveButton: View?, topLineView: View?, horizontalLineView: View?) {
        super.onViewsAttached(context, rootView, content, positiveButton, topLineView, horizontalLineView)
        // this.content is required here because the content parameter, the attached content view,
        // shadows the WebContent property; the colour is set after super runs.
        rootView.setBackgroundColor(this.content.backgroundColor)
    }

    private val content
        get() = alertParams as WebContent

    private fun configureWebView(context: Context, webView: WebView, userAgentSuffix: String?) {
        val webSettings = webView.settings
        webSettings.loadWithOverviewMode = true//充满webView的宽度，网页缩放
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true) // 设置可以支持缩放
        webSettings.builtInZoomControls = true // 设置内置的缩放控件
        webSettings.displayZoomControls = false
        webSettings.javaScriptEnabled = true // 设置是否允许执行js ，默认为false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setNeedInitialFocus(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.savePassword = false
        webSettings.domStorageEnabled = true
        // Evaluates to 1048576 times 8L, that is 8,388,608 bytes (8 MiB), as a Long.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8.toLong())
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setGeolocationEnabled(true)
        // If cacheDir is null this block is skipped and no app cache path is set.
        context.cacheDir?.apply {
            webSettings.setAppCachePath(absolutePath)
        }

        // mixedContentMode exists only from API 21 (LOLLIPOP), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

        // A null suffix adds nothing, since Kotlin string concatenation would turn null into the
        // text "null".
        webSettings.userAgentString = webSettings.userAgentString + (userAgentSuffix ?: "")
    }

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): AlertParams = WebContent()

        fun setUserAgentSuffix(suffix: String?) = this.apply {
            (alertParams as WebContent).userAgentSuffix = suffix
        }

        fun setUrl(url: String) = this.apply {
            (alertParams as WebContent).url = url
        }

        fun setBackgroundColor(color: Int) = this.apply {
            (alertParams as WebContent).backgroundColor = color
        }

        /**
         * Unlike the edit dialog, this one passes the HMUI_WebDialog style to CustomAlertDialog;
         * the new provider shares the Builder's WebContent instance.
         */
        override fun create(): CustomAlertDialog = CustomAlertDialog(
                context,
                R.style.HMUI_WebDialog,
                AlertDialogWebViewProvider().also {
                    it.alertParams = alertParams
                }
        )

    }

}

/*
 * WebViewCallback that injects the bundled asset script hook_ajax_offline.js into a page once its
 * loading progress passes 30. onPageStarted arms the pageLoading flag. The first progress update
 * above 30 clears the flag and posts evaluateJavascript to the WebView, so later progress updates
 * for the same page do not inject the script again. Requests themselves are never intercepted:
 * shouldInterceptRequest always returns null, so the WebView loads everything itself.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.h5offline.webview.WebViewCallback
import com.cytavel.publicbundle.logger.Logger2
import org.apache.commons.io.IOUtils

class PhAjaxInterceptor(context: Context) : WebViewCallback {

    private var pageLoading = false

    /**
     * The script is read eagerly in the constructor, so a missing asset makes construction throw.
     */
    private var hookScript: String =
        context.assets.open("hook_ajax_offline.js").use { IOUtils.toString(it) }

    override fun onPageStarted(
        webView: WebView?,
        url: String?,
        favicon: Bitmap?,
        webViewClient: WebViewClient?
    ) {
        pageLoading = true
        Logger2.debug("H5Offline", "onPageStart:$url")
    }

    override fun onPageFinished(
        webView: WebView?,
        url: String?,
        webViewClient: WebViewClient?
    ) {
        Logger2.debug("H5Offline", "onPageFinished:$url")
    }

    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        // A progress of 30 does not trigger injection and 31 does. A page that never reports
        // progress above 30 after onPageStarted gets no script.
        if (newProgress > 30 && pageLoading) {
            Logger2.e("H5Offline", "onProgressChanged. newProgress=$newProgress flag=$pageLoading")
            pageLoading = false
            //添加javascript中断
            webView?.apply {
                post {
                    evaluateJavascript(hookScript, EvaluateJsCallback)
                }
            }
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        Logger2.debug("H5Offline", "PhAjaxInterceptor. interceptRequest() url")
        return null
    }
}

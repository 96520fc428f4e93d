package com.cytavel.bundlelibrary.phWeb.config

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView

/**
 * Reuses WebViews between H5 pages: a recycled WebView is cleared and kept (up to MAX_SIZE), and
 * the next page takes it, attached to its own context.
 */
class WebViewPool private constructor() {

    companion object {
        private const val MAX_SIZE = 2
        private val INSTANCE = WebViewPool()

        @JvmStatic
        fun getInstance(): WebViewPool = INSTANCE
    }

    private val idle = ArrayDeque<WebView>()

    @Synchronized
    fun obtain(context: Context?): WebView {
        requireNotNull(context) { "context" }
        val webView = idle.removeFirstOrNull()
        if (webView != null) {
            (webView.context as MutableContextWrapper).baseContext = context
            return webView
        }
        return WebView(MutableContextWrapper(context))
    }

    /**
     * Only WebViews made by obtain are kept; others are destroyed.
     */
    @Synchronized
    fun recycle(webView: WebView?) {
        webView ?: return
        webView.stopLoading()
        webView.webChromeClient = null
        webView.loadUrl("about:blank")
        webView.clearHistory()
        val wrapper = webView.context as? MutableContextWrapper
        if (wrapper == null || idle.size >= MAX_SIZE) {
            webView.destroy()
            return
        }
        wrapper.baseContext = webView.context.applicationContext
        idle.addLast(webView)
    }
}

/*
 * Host callbacks that report a WebView's loading progress, title, URL and refresh state.
 */
package com.cytavel.bundlelibrary.phWeb.client

/**
 * UI callbacks for WebView state
 */
interface WebViewHost {
    fun getHostWebView(): android.webkit.WebView
    fun setProgress(progress: Int)
    fun setTitle(title: String?)
    fun setTitleAndUrl(title: String?, url: String?)
    fun setProgressVisible(visible: Boolean)
    fun setRefreshEnabled(enabled: Boolean)
    fun setLoading(loading: Boolean)
}

package com.cytavel.bundlelibrary.phWeb.client

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Creates WebView clients and configures WebViews
 */
interface WebClientFactory {

    /**
     * Create a WebViewClient instance
     */
    fun createWebViewClient(): WebViewClient

    /**
     * Create a WebChromeClient instance
     */
    fun createChromeClient(webView: View): WebChromeClient

    /**
     * Configure WebView settings and return the WebView instance
     *
     * @param webView The WebView to configure
     * @return The configured WebView
     */
    fun configureWebView(webView: WebView): WebView
}

package com.cytavel.allpay.sign.webview

import android.webkit.WebView
import com.cytavel.allpay.base.navigation.WebPageClient

/**
 * The sign pages' WebViewClient: the pay web client ([WebPageClient]) reporting through a [Callback].
 */
class SignWebViewClient : WebPageClient() {

    interface Callback {
        fun onPageLoaded(view: WebView?, url: String?)

        fun onUrlChanged(url: String?)

        /** true when the page handled the url itself and the WebView must not load it */
        fun shouldOverrideUrl(url: String?): Boolean

        /** 主框架加载错误 */
        fun onLoadError()
    }

    fun setCallback(callback: Callback?) {
        setListener(if (callback == null) null else object : PageListener {
            override fun onPageLoaded(view: WebView?, url: String?) = callback.onPageLoaded(view, url)

            override fun onUrlLoading(url: String?) = callback.onUrlChanged(url)

            override fun shouldHandleUrl(url: String?): Boolean = callback.shouldOverrideUrl(url)

            override fun onReceivedError2() = callback.onLoadError()
        })
    }
}

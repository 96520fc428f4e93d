/*
 * Runnable that loads the given script string into an IWebView as a URL when it runs.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.IWebView

internal class LoadUrlRunnable(
    private val webView: IWebView,
    private val script: String
) : Runnable {

    override fun run() {
        webView.loadUrl(script)
    }
}

package com.cytavel.allpay.sign.webview

import android.view.View
import com.cytavel.allpay.base.navigation.ProgressChromeClient

/**
 * The sign pages' WebChromeClient: the pay progress client ([ProgressChromeClient]) with the page
 * title handed to a function.
 */
class ProgressWebChromeClient(progressView: View) : ProgressChromeClient(progressView) {

    fun setTitleCallback(callback: ((String?) -> Unit)?) {
        setTitleListener(if (callback == null) null else TitleListener { title -> callback(title) })
    }
}

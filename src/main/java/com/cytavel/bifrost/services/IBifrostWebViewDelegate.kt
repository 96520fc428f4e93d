/*
 * Declares the operations a host calls on an embedded web view: its view, navigation, reload and
 * teardown.
 */
package com.cytavel.bifrost.services

import android.view.View

interface IBifrostWebViewDelegate {

    fun getContentView(): View

    fun getProgress(progress: Int): Int

    fun loadUrl(url: String)

    fun reload()

    fun goBack()

    fun canGoBack(): Boolean

    fun onDestory()
}

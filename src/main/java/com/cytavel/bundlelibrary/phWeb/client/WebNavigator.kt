/*
 * Navigation commands a host performs on its WebView.
 */
package com.cytavel.bundlelibrary.phWeb.client

/**
 * WebView navigation operations
 */
interface WebNavigator {
    fun goForward()
    fun goBack()
    fun reload2()
    fun stopLoading2()
    fun clearHistory2()
}

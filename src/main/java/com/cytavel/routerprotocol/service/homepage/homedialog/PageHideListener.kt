/*
 * Callback for when the page becomes hidden; it takes no arguments.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface PageHideListener {
    fun onPageHide()
}

/*
 * Receives a possibly null map of the widget data that changed.
 */
package com.cytavel.routerprotocol.service.homepage.widget

interface DataCallback {
    fun onResult(data: Map<String, Any?>?)
}

/*
 * Callbacks for an insert load; InsertListenerAdapter gives empty bodies so callers override only
 * what they need.
 */
package com.cytavel.magiccube.loader.insert

interface InsertListener {
    fun onInsert(insert: WKInsert)
    fun onError(code: Int, message: String?)
    fun onShow()

    open class InsertListenerAdapter : InsertListener {
        override fun onInsert(wkInsert: WKInsert) {}
        override fun onError(code: Int, message: String?) {}
        override fun onShow() {}
    }
}

/*
 * Control surface for a shown insert: show, dismiss with a flag, state query and cancel.
 */
package com.cytavel.magiccube.loader.insert

interface WKInsert {
    fun show()
    fun setListener(listener: InsertAdListener)
    fun dismiss(success: Boolean)

    fun isShowing(): Boolean
    fun cancel()
}

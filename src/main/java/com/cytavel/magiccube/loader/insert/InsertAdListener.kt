package com.cytavel.magiccube.loader.insert

/**
 * Listener of a shown insert (WKInsert.setListener): onShow when its dialog appears, onDismiss when
 * it goes away, with the cancelled flag that WKInsert.dismiss was given.
 */
interface InsertAdListener {
    fun onShow()

    fun onDismiss(cancelled: Boolean)
}

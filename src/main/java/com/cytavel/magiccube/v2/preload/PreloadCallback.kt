/*
 * Reports how a preload ended: its URL, or a failure code and message.
 */
package com.cytavel.magiccube.v2.preload

interface PreloadCallback {
    fun onSuccess(url: String)
    fun onFailed(code: Int, message: String?)
}

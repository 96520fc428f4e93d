/*
 * Receives a preload's outcome: a failure code and message, or a response.
 */
package com.cytavel.magiccube.v2.preload.v2

interface WKPreloadCallback {
    fun onFailed(code: Int, message: String)
    fun onSuccess(response: PreloadResponse<Any>)
}

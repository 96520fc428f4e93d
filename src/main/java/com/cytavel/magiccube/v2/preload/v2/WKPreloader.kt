/*
 * Starts a preload for one request and reports its outcome through the callback.
 */
package com.cytavel.magiccube.v2.preload.v2

interface WKPreloader {
    fun preload(request: PreloadRequest, callback: WKPreloadCallback)
}

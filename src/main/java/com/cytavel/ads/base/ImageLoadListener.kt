package com.cytavel.ads.base

/**
 * Result of loading an ad image into its view.
 */
interface ImageLoadListener {
    fun success()

    fun fail(errorMsg: String)
}

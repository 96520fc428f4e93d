package com.cytavel.ads.library_ads_base.interfaces

/**
 * Result of initializing a third-party SDK module.
 */
interface IInitCallback {
    fun onSuccess()

    fun onError(code: Int, msg: String)
}

package com.cytavel.ads.base

/**
 * Load events of an ad view; both have empty defaults so listeners override what they need.
 */
abstract class OnAdEventListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int, message: String?) {}
}

package com.cytavel.ads.library_ads_base.core

/**
 * A successful third-party ad request: carries the loaded ad (or ads) to the loader callbacks.
 */
class SuccessResult<T>(val ads: T)

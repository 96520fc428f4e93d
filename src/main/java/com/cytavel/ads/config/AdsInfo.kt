package com.cytavel.ads.config

/**
 * The host app's identity towards the ad gateway.
 */
class AdsInfo(var systemCode: String? = null)

package com.cytavel.ads.config

/**
 * Result of a login the ad library asked the host for.
 */
interface IOnLoginCallback {
    fun onLoginSuccess()

    fun onLoginFailed()
}

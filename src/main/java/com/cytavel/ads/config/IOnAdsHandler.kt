package com.cytavel.ads.config

/**
 * The host's login state and login page, for ads that need a logged-in user.
 */
interface IOnAdsHandler {
    fun hasLogin(): Boolean

    fun gotoLogin(callback: IOnLoginCallback)
}

/*
 * Fallback UserProvider: it takes its token from MagicRequest, reports the user as always logged
 * in, and answers every login request at once with success.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.net.request.MagicRequest

class DefaultUserManager : UserProvider {


    override fun getUserToken(): String {
        return MagicRequest().getToken()
    }

    override fun gotoLogin(callback: UserProvider.LoginCallback) {
        callback.onLoginSuccess()
    }

    override fun getUserGuid() = ""

    override fun getUserNewId() = ""

    override fun hasLogin() = true
}

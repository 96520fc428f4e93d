package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * What a login page's presenter asks of the page hosting it (LoginActivity): show another login
 * strategy, or end the login flow.
 */
interface ILoginCallback {
    fun onLoginStrategy(strategy: LoginStrategy)

    fun onComplete()
}

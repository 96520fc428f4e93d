/*
 * Top-level helpers that gate work on the login state held by the routed LoginService. Each helper
 * looks the service up through Router on every call. When no service is found, the helper does
 * nothing or returns false or null. runOrLogin starts the login flow and waits for its outcome
 * once. observeLogin keeps listening until the observer it returns is passed to unobserveLogin.
 */
package com.cytavel.userbundle.business.login

import android.content.Context
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router

/**
 * Returns false when no LoginService is registered, as well as when the user is signed out.
 */
fun isLoggedIn() =
    Router.getService(LoginService::class.java)?.isLogin ?: false

fun runIfLoggedIn(onSuccess: () -> Unit) {
    runIfLoggedInOrElse(onFailed = {}, onSuccess = onSuccess)
}

fun runIfLoggedInOrElse(onFailed: () -> Unit = {},
                                onSuccess: () -> Unit) {
    // If the service is missing, neither callback runs.
    Router.getService(LoginService::class.java)?.apply {
        if (isLogin) {
            onSuccess()
        } else {
            onFailed()
        }
    }
}

fun runOrLoginSimple(
        context: Context,
        onSuccess: () -> Unit) {
    runOrLogin(context, onLoginFailed = {}, onSuccess = onSuccess)
}

fun runOrLogin(
        context: Context,
        onLoginFailed: () -> Unit = {},
        onSuccess: () -> Unit) {
    Router.getService(LoginService::class.java)?.apply {
        if (isLogin) {
            onSuccess()
        } else {
            // The observer is registered before startLogin so an outcome reported during the call
            // is not missed. Each callback unregisters itself first, so exactly one of onSuccess
            // or onLoginFailed fires per attempt.
            registerObserver(object : LoginService.LoginObserver {
                override fun onLoginSuccess() {
                    unregisterObserver(this)
                    onSuccess()
                }

                override fun onLoginCancel() {
                    unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLoginFailure() {
                    unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLogout() {
                    unregisterObserver(this)
                    onLoginFailed()
                }
            })
            startLogin(context)
        }
    }
}

fun observeLogin(
        onLoginFailed: () -> Unit = {},
        onLoginSuccess: () -> Unit): LoginService.LoginObserver? {
    val service = Router.getService(LoginService::class.java) ?: return null
    // An already signed-in user gets onLoginSuccess right away and is still registered for later
    // events.
    if (service.isLogin) {
        onLoginSuccess()
    }
    val loginObserver = object : LoginService.LoginObserver {
        override fun onLoginSuccess() {
            onLoginSuccess()
        }

        // Cancelling the login calls neither callback here.
        override fun onLoginCancel() {
        }

        override fun onLoginFailure() {
            onLoginFailed()
        }

        override fun onLogout() {
            onLoginFailed()
        }
    }
    service.registerObserver(loginObserver)
    // The caller owns this observer and must hand it to unobserveLogin, or it stays registered.
    return loginObserver
}

fun unobserveLogin(observer: LoginService.LoginObserver?) {
    val service = Router.getService(LoginService::class.java) ?: return
    // A null observer, as returned by observeLogin when the service is missing, is ignored.
    if (observer != null) {
        service.unregisterObserver(observer)
    }
}

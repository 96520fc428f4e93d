/*
 * Gates a route behind login: a user who is already logged in succeeds at once. Otherwise a
 * LoginResultObserver is registered with the LoginService and login is started, and the first
 * login event the observer receives decides the callback result.
 */
package com.cytavel.f.b.login

import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.RouteCallback
import com.cytavel.router.Router
import com.cytavel.router.RouterRequest
import com.cytavel.router.SimpleRouteHandler

class LoginHandler : SimpleRouteHandler() {
    override fun handleRequest(request: RouterRequest, callback: RouteCallback) {
        val service = Router.getService(LoginService::class.java)
        // With no LoginService registered, login cannot start, so the request is reported as failed.
        if (service == null) {
            callback.onFailure(-101)
            return
        }
        if (service.isLogin()){
            callback.onSuccess()
        }else{
            // The observer is registered before startLogin, so a result delivered during the start
            // call still reaches it.
            service.registerObserver(LoginResultObserver(service ,callback))
            service.startLogin(request.context)
        }
    }

    /**
     * Each handler unregisters itself before calling back, so later login events no longer reach
     * this callback. Cancel, failure and logout each report their own code.
     */
    class LoginResultObserver(private val loginService: LoginService , private val callback: RouteCallback) : LoginService.LoginObserver {
        override fun onLoginSuccess() {
            loginService.unregisterObserver(this)
            callback.onSuccess()
        }

        override fun onLoginCancel() {
            loginService.unregisterObserver(this)
            callback.onFailure(-100)
        }

        override fun onLoginFailure() {
            loginService.unregisterObserver(this)
            callback.onFailure(-101)
        }

        override fun onLogout() {
            loginService.unregisterObserver(this)
            callback.onFailure(500)
        }

    }
}

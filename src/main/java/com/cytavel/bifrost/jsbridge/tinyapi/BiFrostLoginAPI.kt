/*
 * Answers a tiny app's login request by reading the needLogin and forceLogin flags from params and
 * replying through the callback with a JSON object holding success, message and the account's
 * ticket, mobile, guid and token. forceLogin is checked first and always starts an interactive
 * login. needLogin starts one only when LoginService does not report an active session. With
 * neither flag, the current account fields are returned as they are. Interactive login registers
 * an observer on LoginService before calling startLogin, and each observer method unregisters
 * itself so a later login event cannot reach this callback.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.bean.BifrostUserInfo
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.router.Router

class BiFrostLoginAPI : BaseBiFrostPlugin() {

    companion object {
        const val LOGIN_API_KEY = "login"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // getBooleanValue gives false for a missing or null key, so an empty params object falls
        // through to the no-login branch.
        val needLogin: Boolean = params.getBooleanValue("needLogin")
        val forceLogin: Boolean = params.getBooleanValue("forceLogin")

        // Because forceLogin is checked before needLogin, setting both flags sends the user to
        // login even when a session already exists.
        if (forceLogin) { // 强制登录
            login(context, callback, Router.getService(LoginService::class.java))
        } else if (needLogin) { // 需要登录
            val loginService = Router.getService(LoginService::class.java)


            // A null service makes this comparison false, so that case is treated as logged out
            // and the null service is passed on to login().
            if (loginService?.isLogin() == true) {
                val jsonObject = JSONObject()
                jsonObject["success"] = true
                jsonObject["message"] = "已登录"
                // Each field calls getUserInfo() again and falls back to an empty string, so a
                // missing user info yields "" rather than null in the reply.
                jsonObject["ticket"] = AccountManager.getInstance().getUserInfo()?.ticket ?: ""
                jsonObject["mobile"] = AccountManager.getInstance().getUserInfo()?.mobile ?: ""
                jsonObject["guid"] = AccountManager.getInstance().getUserInfo()?.guid ?: ""
                jsonObject["token"] = AccountManager.getInstance().getUserInfo()?.token ?: ""
                callback.invoke(jsonObject)
            } else {
                // 未登录
                login(context, callback, loginService)
            }
        } else { // 无需登录
            val jsonObject = JSONObject()
            jsonObject["success"] = true
            jsonObject["message"] = "不需要登录"
            // These are the same fields as in the logged-in branch, but login state is not
            // checked, so they are empty strings whenever no user info exists.
            jsonObject["ticket"] = AccountManager.getInstance().getUserInfo()?.ticket ?: ""
            jsonObject["mobile"] = AccountManager.getInstance().getUserInfo()?.mobile ?: ""
            jsonObject["guid"] = AccountManager.getInstance().getUserInfo()?.guid ?: ""
            jsonObject["token"] = AccountManager.getInstance().getUserInfo()?.token ?: ""
            callback.invoke(jsonObject)
        }
    }

    private fun login(
        activity: Activity?,
        callback: (JSONObject) -> Unit,
        loginService: LoginService?
    ) {
        // The observer is attached before startLogin so it is already listening when the login
        // flow reports its result.
        loginService?.registerObserver(object : LoginService.LoginObserver {
            override fun onLoginSuccess() {
                // Unregistering first makes the observer handle a single result, so the same
                // callback is not invoked again on a later login.
                loginService.unregisterObserver(this)
                // The session JSON is parsed into BifrostUserInfo, while mobile is still read from
                // AccountManager. If parsing yields null, the elvis branch calls onLoginFailure,
                // so the caller gets a failure reply instead of nothing.
                JsonUtils2.fromJson(
                    AccountManager.getInstance().getUserInfo().getSessionJson(),
                    BifrostUserInfo::class.java
                )?.let { userinfo ->
                    val jsonObject = JSONObject()
                    jsonObject["success"] = true
                    jsonObject["message"] = "登录成功"
                    jsonObject["ticket"] = userinfo.ticket
                    jsonObject["mobile"] = AccountManager.getInstance().getUserInfo()?.mobile ?: ""
                    jsonObject["guid"] = userinfo.guid
                    jsonObject["token"] = userinfo.token
                    callback.invoke(jsonObject)
                } ?: onLoginFailure()
            }

            override fun onLoginCancel() {
                loginService.unregisterObserver(this)
                // 取消登录
                val jsonObject = JSONObject()
                jsonObject["success"] = false
                jsonObject["message"] = "登录取消"
                callback.invoke(jsonObject)
            }

            // A logout event only detaches the observer, and no reply is sent.
            override fun onLogout() {
                loginService.unregisterObserver(this)
            }

            override fun onLoginFailure() {
                loginService.unregisterObserver(this)
                val jsonObject = JSONObject()
                jsonObject["success"] = false
                jsonObject["message"] = "登录失败"
                callback.invoke(jsonObject)
            }
        })
        loginService?.startLogin(activity)
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }
}

/*
 * Gates URL actions behind login and reports URL clicks. runWithLogin runs the action at once when
 * the user is logged in or when the URL lacks the platformLogin=1 parameter. Otherwise
 * requireLogin starts login through the routed LoginService and runs the action only on success.
 * trackUrlClick sends a urlClick event unless the config center turns tracking off.
 */
package com.cytavel.bundlelibrary.util

import android.content.Context
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router

const val PLATFORM_LOGIN_PARAM = "platformLogin=1"

fun isLoggedIn(): Boolean {
    val getProfileService = Router.getService(LoginService::class.java)
    // When no LoginService is registered, the user counts as logged out.
    return getProfileService?.isLogin ?: false
}

fun requireLogin(context: Context, onLoginFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    val getProfileService = Router.getService(LoginService::class.java)
    // Without a LoginService nothing happens, and neither callback runs.
    getProfileService?.let {
        // The observer is registered before startLogin. Each outcome unregisters it first, so one
        // attempt fires one callback.
        it.registerObserver(object : LoginService.LoginObserver {
            override fun onLoginSuccess() {
                it.unregisterObserver(this)
                onSuccess()
            }

            override fun onLoginCancel() {
                it.unregisterObserver(this)
                onLoginFailed()
            }

            override fun onLoginFailure() {
                it.unregisterObserver(this)
                onLoginFailed()
            }

            // A logout during the flow is treated as a failure.
            override fun onLogout() {
                it.unregisterObserver(this)
                onLoginFailed()
            }
        })
        it.startLogin(context)
    }
}

fun runWithLogin(url: String?, context: Context?, action: (url: String) -> Unit) {
    if (context == null) return
    if (url.isNullOrEmpty()) return
    if (isLoggedIn()) {
        action.invoke(url)
        return
    }

    // For example, "x?a=1&platformLogin=1" waits for login, but "x?a=1" runs while logged out.
    if (url.hasQueryParam(PLATFORM_LOGIN_PARAM).not()) {
        action.invoke(url)
        return
    }

    // A failed login is ignored here, so the action simply never runs.
    requireLogin(context, {}) {
        action.invoke(url)
    }
}

/**
 * Matches the parameter only as a whole query item, ignoring case. "x?a=2&platformLogin=1&b=3"
 * matches, but "x?platformLogin=10" does not, because it neither ends with the item nor has "&"
 * after it.
 */
fun String.hasQueryParam(paramValue: String): Boolean {
    val questionParam = "?${paramValue}"
    val ampParam = "&${paramValue}"
    val questionParamAmp = "?${paramValue}&"
    val ampParamAmp = "&${paramValue}&"

    if (this.endsWith(ampParam, true)) {
        return true
    }
    if (this.endsWith(questionParam, true)) {
        return true
    }

    if (this.contains(ampParamAmp, true)) {
        return true
    }

    return this.contains(questionParamAmp, true)
}


fun trackUrlClick(url: String?, abHit: Boolean?) {
    if (isTrackingDisabled()) return
    Logger2.log("ptLog", "trackUrlClick url: $url abHit: $abHit")
    val event = UbtEvent("urlClick", "platform")
    // A null url is sent as an empty string, and an abHit of null or false is sent as 0.
    event.addParam("url", url ?: "")
    event.addParam("abHit",if(abHit == true)1 else 0)
    UbtTracker.getInstance().track(event)
}

fun isTrackingDisabled(): Boolean {
    val target: Boolean? = ConfigCenterManager.getInstance()
        .getModuleConfig("Platform")
        .getBoolean("platform_not_track", false)
    // A missing config value defaults to false, so tracking stays on.
    return target ?: false
}

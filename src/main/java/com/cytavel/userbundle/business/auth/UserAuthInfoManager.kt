/*
 * Fetches a user's authorization code and records the user's consent through two network calls,
 * reporting results to callbacks on behalf of an attached Activity. attach must run first, because
 * it stores the Activity and registers for its lifecycle, and both request methods do nothing
 * while no Activity is stored. Each request runs in a coroutine on the shared scope and awaits the
 * response. It reports to the listener only if the Activity is neither destroyed nor finishing. On
 * the Activity's ON_DESTROY event, cancelRequest stops the work still pending on that scope.
 */
package com.cytavel.userbundle.business.auth

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.api.ApiClient
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCallback
import com.cytavel.userbundle.business.auth.callback.AuthCodeCallback
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest
import com.cytavel.userbundle.business.auth.model.service.UserAuthInfoService
import kotlinx.coroutines.launch

class UserAuthInfoManager : LifecycleObserver {

    companion object {
        const val CODE_NEED_CONFIRM = 1101 // 需二次确认
        const val CODE_ALREADY_AUTHORIZED = 1102  // 已授权
        const val CODE_AUTH_PENDING = 1103   // 已超过二次授权时间
        const val CODE_AUTH_DENIED = 1104   // 二次授权被拒绝

        const val CODE_UNAUTHORIZED = 1001     //  1001 ：进入授权页面
        const val CODE_UNKNOWN = -1     //  其他错误码
    }

    private val scope: ScopeHolder = ScopeHolder()
    private var activity: Activity? = null

    /**
     * The Activity must implement LifecycleOwner, or the cast throws ClassCastException.
     * Registering as an observer here is what lets ON_DESTROY later reach cancelRequest.
     */
    fun attach(activity: Activity) {
        (activity as LifecycleOwner).lifecycle.addObserver(this)
        this.activity = activity
    }

    fun requestUserAuthInfo(secretId: String, accessLevel: String, listener: AuthCodeCallback) {
        // With no attached Activity the call returns without ever invoking the listener.
        activity?.let { activity ->
            scope.launch {
                val userAuthRequest = ApiClient.createService(UserAuthInfoService::class.java).getUserAuthInfoRequest(GetUserAuthCodeRequest().apply {
                    this.secretId = secretId
                    this.accessLevel = accessLevel
                }).awaitHiResponse()

                if (userAuthRequest.isSuccess) {
                    // Re-checked after the await because the Activity can close while the request
                    // is in flight; in that case the listener is never called.
                    if (activity.isDestroyed || activity.isFinishing) {
                        return@launch
                    }
                    listener.onSuccess(userAuthRequest.data)
                }

                // isSuccess and isApiFailed are tested separately, so a response that matches
                // neither produces no callback at all.
                if (userAuthRequest.isApiFailed) {
                    if (activity.isDestroyed || activity.isFinishing) {
                        return@launch
                    }
                    when (userAuthRequest.code) {
                        // These two codes ask for the user's consent; any authorizedCopy text is
                        // handed over in the msg slot with an empty data string.
                        CODE_NEED_CONFIRM,
                        CODE_UNAUTHORIZED -> {
                            listener.onFailureWithData(userAuthRequest.code, userAuthRequest.data?.authorizedCopy, "")
                        }
                        else -> {
                            // Any other code, for example 1104 (CODE_AUTH_DENIED), reaches
                            // onFailure together with the server's message.
                            listener.onFailure(userAuthRequest.code, userAuthRequest.msg)
                        }
                    }
                }
            }
        }
    }

    /***
     * 用户同意隐私授权
     */
    fun requestUserAllowAuth(secretId: String, accessLevel: String, listener: UserAuthCallback) {
        activity?.let { activity ->
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
            scope.launch {
                val userAuthRequest = ApiClient.createService(UserAuthInfoService::class.java)
                        .userAuthRequest(
                                UserAllowAuthRequest().apply {
                                    this.secretId = secretId
                                    this.accessLevel = accessLevel
                                }
                        ).awaitHiResponse()

                if (userAuthRequest.isSuccess) {
                    if (activity.isDestroyed || activity.isFinishing) {
                        return@launch
                    }
                    listener.onSuccess(userAuthRequest.data)
                }

                if (userAuthRequest.isApiFailed) {
                    if (activity.isDestroyed || activity.isFinishing) {
                        return@launch
                    }
                    listener.onFailure(userAuthRequest.code, userAuthRequest.msg)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        activity?.let {
            // This runs only when an Activity was attached, and it cancels outstanding work on the
            // scope that both request methods share.
            scope.cancelChildren()
        }
    }
}

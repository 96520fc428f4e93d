/*
 * Runs the AllLoginControl login request on the presenter's coroutine scope. It fills the action
 * with a client id and ssid, calls the backup login-auth endpoint and hides loading. It then
 * routes the result: successes and ordinary failures go to the callback, while codes 50005, 50008
 * and 50006 open ThirdBindPhoneActivity, passing a "from" value of 9 or 10. The view must also be
 * a ContextView, because the constructor casts it for the base class and any other view throws
 * there.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginContract.LoginView
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

class AllLoginPresenter(context: Context, var view: LoginView?) :
    TokenInvalidPresenter(context, view as ContextView?), AllLoginControl {

    /**
     * A null action returns at once, without showing the loading indicator or calling back.
     */
    override fun login(action: LoginAuthAction?, callback: AllLoginControl.AllLoginCallback?) {
        action ?: return
        view?.showLoading()
        coroutine.launch {
            // These are set inside the coroutine, so they overwrite any clientId or ssid the
            // caller put on the action before the request is sent.
            action.clientId = DeviceUtils2.getClientId(context)
            action.ssid = UserUtils2.getOrCreateSsid(context)
            // onStart fires only after showLoading and after the ids are filled, not at the moment
            // login is called.
            callback?.onStart()
            val response =
                ServiceFactory2.create(UserLoginApi::class.java).requestLoginAuthBackup(action)
                    .awaitHiResponse()
            // Loading is hidden before any callback runs, whatever the result.
            view?.hideLoading()
            callback?.onResponse(response)
            if (response.isSuccess) {
                callback?.onSuccess(response)
            } else {
                // Bind codes skip onFailure entirely; for example, code 50006 only hands
                // response.data to the bind screen with from=10.
                when (response.code) {
                    50005, 50008 -> {//第三方登录绑定
                        openThirdBindPhone(response.data, 9)
                    }
                    50006 -> {//第三方登录绑定
                        openThirdBindPhone(response.data, 10)
                    }
                    else -> {
                        callback?.onFailure(response)
                    }
                }
            }
        }
    }

    private fun openThirdBindPhone(info: LoginInfo?, integer: Int? = null) {
        // Prefers the view as the Activity and falls back to the presenter's context. If neither
        // is an Activity, or the one found is finishing or destroyed, nothing opens and the result
        // goes nowhere.
        val activity = view as? Activity ?: context as? Activity
        if (activity is Activity && !activity.isDestroyed && !activity.isFinishing) {
            // Each extra is added only when it is non-null, so a null info yields a bundle that
            // holds just "from".
            ThirdBindPhoneActivity.launch(activity, Bundle().apply {
                info?.encryptUid?.let {
                    putString("encryptUid", it)
                }
                integer?.let {
                    putInt("from", it)
                }
                info?.aliPayUserInfoToken?.let {
                    putString("aliPayUserInfoToken", it)
                }
            })
        }
    }
}

/*
 * Declares the login controller contract: login takes an optional auth action and reports progress
 * through AllLoginCallback's start, response, success and failure hooks. AllLoginView merges
 * LoginView and LoginPageView into one view type and redeclares finish.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.contract.LoginContract.LoginView
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.LoginActions.LoginPageView

/**
 * 登录控制器
 */
interface AllLoginControl {

    /**
     * 登录
     */
    fun login(action: LoginAuthAction?, callback: AllLoginCallback?)

    /**
     * 登录回调
     */
    interface AllLoginCallback {

        fun onStart()

        fun onFailure(response: HiResponse<LoginInfo?>)

        fun onSuccess(response: HiResponse<LoginInfo?>)

        // In AllLoginPresenter this runs for every completed request, before onSuccess or
        // onFailure.
        fun onResponse(response: HiResponse<LoginInfo?>)
    }

    interface AllLoginView : LoginView, LoginPageView {

        override fun finish()
    }
}

/*
 * Declares the WeChat login contract: one presenter call that takes a login action and a result
 * callback, a view that merges two login view contracts, and the events a login request reports
 * back.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.LoginPresenter

interface WeChatLoginPresenter2 {
    fun requestWeChatLogin(action: WeChatLoginAction?,
                           callback: WeChatLoginResultCallback?)
    interface WeChatLoginActivityView : LoginContract.LoginView,
        LoginPresenter.LoginView {
        override fun finish()
    }

    interface WeChatLoginResultCallback {
        fun onStart()

        fun onApiFailed(response: HiResponse<LoginInfo>)

        fun onSuccess(response: HiResponse<LoginInfo>)

        /**
         * WeChatLoginPresenterImpl calls this for every response that arrives, before onSuccess or
         * any failure branch.
         */
        fun onResponse(response: HiResponse<LoginInfo>)
    }
}

/*
 * Declares the presenter and view contracts for resetting a payment password with a phone number
 * and an SMS code. The presenter accepts raw, nullable input, and the view reports errors, shows
 * countdown text, hides the keyboard and opens the next screen from an Intent the presenter
 * builds.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.login.contract.LoginContract

interface RetrieveSecurityPSWPresenter : PresenterLifecycle {

    /**
     * 重置支付密码
     */
    fun resetPsw(phone: String?, code: String?, psw: String?)

    fun checkPhone(phone: String?)

    fun getRetryCount(): Int

    /**
     * 发送短信验证码
     */
    fun sendCode(phone: String?)

    /**
     * A view implementation must also satisfy the login view contract, so one screen can serve
     * both contracts.
     */
    interface RetrieveSecurityPSWView : ContextView, AlertView2, LoginContract.LoginView {
        /**
         * 显示错误信息
         */
        fun showInputError(text: String)

        // The countdown arrives as ready-to-show text, so the presenter does the formatting.
        fun showCountdown(countdown: String)

        fun setErrorVisible(visible: Boolean)

        fun startNextPage(intent: Intent)

        fun dismissKeyboard()
    }
}

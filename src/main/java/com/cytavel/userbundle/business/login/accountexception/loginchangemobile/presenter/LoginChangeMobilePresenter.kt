package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.userbundle.business.captcha.CaptchaPresenter
import com.cytavel.userbundle.business.login.contract.LoginContract

/** Presenter contract for changing the mobile number of an account during login. */
interface LoginChangeMobilePresenter : PresenterLifecycle {
    /**
     * Reads the screen's launch data from the intent it receives.
     */
    fun parseIntent(intent: Intent)
    fun getCountdownTick(): Int
    fun sendCode(mobile: String?)
    /**
     * Takes the new number and the text-message code sent to it.
     */
    fun submitMobileChange(mobile: String?, code: String?)

    /** View side of the change-mobile screen. */
    interface LoginChangeMobileView : ContextView, DialogView, AlertView2, ActivityView, CaptchaPresenter.CaptchaView, LoginContract.LoginView {
        fun showCountdownText(text: String)
        fun resetCodeButton()
    }
}

/*
 * Declares the actions a login page presenter offers: click handlers, URL and carrier-agreement
 * helpers, context and state restoring, plus the lifecycle hooks inherited from
 * PresenterLifecycle. AllLoginPageView is the matching view side, combining context, alert,
 * activity and login abilities with a login-enabled query, a protocol check icon and a problem
 * list.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.contract.LoginContract.LoginView

interface AllLoginActions : PresenterLifecycle {

    fun onClickAlipayLogin()

    fun detachPageView()

    fun attachContext(context: Context?)

    fun restoreState(savedState: Bundle)

    fun openUrl(url: String?)

    fun openCarrierAgreement(platformType: String)

    fun getCarrierAgreementText(platformType: String): String

    /**
     * 点击登录
     */
    fun onClickLogin()

    fun onClickProblems()

    fun onClickForgetPassword()

    /**
     * 点击“同意”
     */
    fun onClickAgreement()

    fun onClickOtherLogin()

    fun onClickClose()

    interface AllLoginPageView : ContextView, AlertView2, ActivityView, LoginView {

        // The result is nullable, so callers must handle null as well as true and false.
        fun isLoginEnabled(): Boolean?

        fun showProtocolCheckIcon(drawable: Drawable)

        fun showProblems(problemList: List<ProblemInfo>)
    }
}

/*
 * Declares the presenter and view contract for the preference login screen, which offers the login
 * type recorded for an account. The view shows only a protocol check icon and a list of login
 * problems. All other feedback comes through the inherited view interfaces.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

interface PreferenceLoginContract: PresenterLifecycle {

    interface PreferenceLoginView : ContextView, AlertView2, ActivityView, LoginContract.LoginView {

        fun showPreferenceProtocolCheckIcon(drawable: Drawable)

        fun showPreferenceProblems(problemInfoList: List<ProblemInfo>)
    }

    /**
     * Unlike bindContext in the normal login contract, this accepts a null Context.
     */
    fun bindPreferenceContext(mContext: Context?)

    fun detachPageView()

    /**
     * Callers may omit the strategy and pass null by default. Implementations inherit that default
     * and cannot declare another.
     */
    fun onChangeLoginType(preferenceLoginStrategy: LoginStrategy? = null)

    fun openUrl(url: String?)

    /**
     * preferredLoginType is the login type recorded for the shown account (2 Alipay, 4 WeChat).
     */
    fun onClickLogin(phone: String?, preferredLoginType: Int)

    fun onClickAlipayLogin()

    fun onClickWechatLogin()

    fun onClickOtherLogin()

    fun onClickProblems()

    fun onClickClose()

    /**
     * The checked state lives in the presenter, and the view only receives a drawable through
     * showPreferenceProtocolCheckIcon.
     */
    fun toggleProtocolCheck()
}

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

/**
 * Presenter side of the preferred login screen, driven by the view's input and lifecycle
 * callbacks.
 */
interface PreferenceLoginContract: PresenterLifecycle {

    interface PreferenceLoginView : ContextView, AlertView2, ActivityView, LoginContract.LoginView {

        fun showPreferenceProtocolCheckIcon(drawable: Drawable)

        fun showPreferenceProblems(problemInfoList: List<ProblemInfo>)
    }

    fun bindPreferenceContext(mContext: Context?)

    fun onPreferenceInit()

    /**
     * Without an argument the strategy is null, leaving the choice of next login type to the
     * implementation.
     */
    fun onChangeLoginType(preferenceLoginStrategy: LoginStrategy? = null)

    fun onAccountInput(account: String?)

    /**
     * length is passed with the code so completion can be checked without measuring the text
     * again.
     */
    fun onCodeInput(code: String?, length: Int)

    fun onCancel()

    fun onSubmit()

    fun onPreferenceResume()

    fun onPreferencePause()

    fun onPreferenceDestroy()

    fun onPreferenceStart()
}

package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.contract.LoginContract

/**
 * Presenter side of the quick login screen; its calls come from the view's clicks and
 * lifecycle.
 */
interface QuickLoginContract : PresenterLifecycle {

    interface QuickLoginView : ContextView, AlertView2, ActivityView, LoginContract.LoginView {

        fun setQuickLoginEnabled(isEnabled: Boolean)

        fun showQuickProtocolCheckIcon(drawable: Drawable)

        fun showQuickProblems(problemInfoList: List<ProblemInfo>)
    }

    fun bindQuickContext(mContext: Context?)

    fun onQuickLoginInit()

    /**
     * Unlike the normal login contract, the bundle is non-null here, so callers must only restore
     * when saved state exists.
     */
    fun restoreQuickState(bundle: Bundle)

    fun openLoginProtocol()

    fun onClickWechatLogin()

    fun openCarrierAgreement(platformType: String)

    fun onClickClose()

    fun onClickOtherLogin()

    fun detachPageView()

    /**
     * Returns the carrier agreement name for the platform type, as shown in the agreement text.
     */
    fun getCarrierAgreementText(platformType: String): String

    fun toggleProtocolCheck()

    fun onClickAlipayLogin()

    fun onClickProblems()

    /**
     * Takes the shown phone and the operator type whose carrier agreement the dialog names.
     */
    fun onClickLogin(phone: String?, operatorType: String?)
}

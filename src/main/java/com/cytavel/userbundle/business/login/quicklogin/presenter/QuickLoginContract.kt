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
 * Presenter side of the quick login screen; every call carries a Quick prefix so it can share a
 * class with the other contracts.
 */
interface QuickLoginContract : PresenterLifecycle {

    interface QuickLoginView : ContextView, AlertView2, ActivityView, LoginContract.LoginView {

        fun showQuickProgress(progress: Boolean)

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

    fun onQuickAgreementClick()

    fun onQuickCancel()

    fun openCarrierAgreement(platformType: String)

    fun onQuickSubmit()

    fun onQuickResume()

    fun onQuickPause()

    /**
     * Returns the phone text in display form for the input field.
     */
    fun getCarrierAgreementText(platformType: String): String

    fun onQuickStart()

    fun onQuickStop()

    fun onQuickRetry()

    /**
     * Takes the account and credential as one pair so both reach the presenter together.
     */
    fun onQuickCredentialInput(account: String?, credential: String?)
}

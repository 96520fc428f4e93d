/*
 * Declares the presenter side of the retrieve-account screen as a PresenterLifecycle with one
 * action, showAccountInfo. It also nests the view type, which joins the context, dialog, alert,
 * activity and login view capabilities that the presenter calls on.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.contract.LoginContract

interface RetrieveAccountContract : PresenterLifecycle {

    interface RetrieveAccountView :
        ContextView,
        DialogView,
        AlertView2,
        ActivityView,
        LoginContract.LoginView

    fun showAccountInfo(item: AccountDesensitizationInfo?)
}

/*
 * Contract between the account-switch list screen and its presenter: the screen can start a new
 * login, switch to a saved LoginInfo, or open account management.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

interface SwitchAccountListPresenter : PresenterLifecycle {
    fun openLogin()
    fun switchAccount(loginInfo: LoginInfo?)
    fun openManageAccounts()

    /**
     * The view also implements LoginContract.LoginView because the presenter passes this same view
     * to its LoginPresenter.
     */
    interface SwitchAccountListView : ContextView, DialogView, AlertView2, ActivityView, LoginContract.LoginView
}

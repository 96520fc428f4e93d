/*
 * Contract for a presenter that acts on one saved LoginInfo; its view combines the context,
 * dialog, alert and activity roles.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

interface SwitchAccountPresenter : PresenterLifecycle {

    /**
     * In the implementation this only removes the given account from the stored accounts.
     */
    fun switchAccount(loginInfo: LoginInfo?)

    interface SwitchAccountView : ContextView, DialogView, AlertView2, ActivityView
}

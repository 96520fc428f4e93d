/*
 * Contract between the screen that looks up a user's accounts from identity details and its
 * presenter. The view receives loading, error and account-list results. Phone mode is a flag kept
 * in the presenter that the view also shows.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.contract.LoginContract

interface IdentityVerificationContract : PresenterLifecycle {

    /**
     * Any of the three values may be null. The presenter sends an empty string in place of null.
     */
    fun verifyAccount(personalNumber: String?, name: String?, phoneNumber: String?)

    fun setPhoneMode(isPhoneMode: Boolean)

    interface IdentityVerificationView : ContextView, DialogView,AlertView2,ActivityView, LoginContract.LoginView {
        // On success msg is null. On failure accounts is null and msg carries the server message.
        fun showAccounts(accounts: List<AccountDesensitizationInfo>?, msg: String?)

        fun showPhoneMode(isPhoneMode: Boolean)
    }
}

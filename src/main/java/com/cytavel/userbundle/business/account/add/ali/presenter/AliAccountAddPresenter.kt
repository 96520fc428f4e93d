/*
 * Defines the contract between the Alipay account-adding screen and its presenter. The presenter
 * reads the launch intent, checks and submits an account and name, and drives the view through
 * these callbacks.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView

interface AliAccountAddPresenter : PresenterLifecycle {
    interface AliAccountAddView : ContextView, DialogView, AlertView2, ActivityView {
        fun showAccountName(name: String)

        fun showAccount(account: String?)

        fun setSubmitEnabled(enabled: Boolean)

        fun finish()

        fun finishAffinity()
    }

    /**
     * Reads the launch options. The implementation also starts loading the account name here.
     */
    fun handleIntent(intent: Intent)

    fun submitAccount(account: String?, name: String?)
}

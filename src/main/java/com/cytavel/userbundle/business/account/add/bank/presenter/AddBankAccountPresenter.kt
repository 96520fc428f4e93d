/*
 * Defines the contract between the add-bank-account screen and its presenter. The view side shows
 * user info, sets the check icon and closes, and also inherits context, dialog, alert and activity
 * abilities. The presenter side receives the launch intent, taps on the agreement row and link,
 * and the card number to submit.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Intent
import androidx.annotation.DrawableRes
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle

interface AddBankAccountPresenter: PresenterLifecycle {
    interface AddBankAccountView: ContextView, DialogView, AlertView2, ActivityView {
        fun showUserInfo(userName: String?, idCard: String?)
        fun setProtocolIcon(@DrawableRes iconRes: Int)
        /**
         * Declared so the presenter can close this screen alone or, with finishAffinity, the
         * whole task stack after a successful bind.
         */
        fun finish()
        fun finishAffinity()
    }

    fun toggleProtocol()
    fun handleIntent(intent: Intent)
    fun submitBankAccount(bankCardCode: String?)
    fun openAgreement()
}

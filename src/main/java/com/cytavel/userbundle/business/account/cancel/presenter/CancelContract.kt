/*
 * Pairs the account-cancel screen with its presenter: the view combines context, dialog, alert and
 * activity roles, and the presenter adds lifecycle hooks plus sendSmsCode.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView

interface CancelContract : PresenterLifecycle {

    interface CancelView : ContextView, DialogView, AlertView2, ActivityView {

    }

    fun sendSmsCode(phoneNumber: String)
}

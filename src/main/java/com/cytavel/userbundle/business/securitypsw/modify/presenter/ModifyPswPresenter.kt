/*
 * Contract between the security password screen and its presenter: the screen submits both
 * passwords through modifySecurityPsw, and the presenter answers with per-field errors, error
 * visibility, dialogs, alerts or finish.
 */
package com.cytavel.userbundle.business.securitypsw.modify.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView

interface ModifyPswPresenter: PresenterLifecycle {

    fun modifySecurityPsw(oldPsw: String?, newPsw: String?)

    interface ModifyPswView: ContextView, DialogView, AlertView2, ActivityView {

        fun showInputError(text: String, isNewPsw: Boolean)

        fun showErrorVisibility(visible: Boolean)

        fun finish()
    }
}

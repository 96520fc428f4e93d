/*
 * Contract between a notice screen and its presenter: the presenter opens the delete-account rule
 * page or returns to login, and the view supplies alerts, context, activity access and a check
 * that it is still active.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle

interface AutonymNoticePresenter : PresenterLifecycle {
    fun openDeleteAccountRule()

    fun returnToLogin()

    interface AutonymNoticeView : AlertView, ContextView, AlertView2,
        ActivityView {
        // The implementation acts only when this returns true.
        fun isViewActive(): Boolean

        fun finish()
    }
}

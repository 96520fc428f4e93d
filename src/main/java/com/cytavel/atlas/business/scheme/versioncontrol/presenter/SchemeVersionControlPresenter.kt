/*
 * Defines the contract between the version-control screen and its presenter: the presenter adds
 * startUpdate to its lifecycle hooks, and the view adds finish to the shared context, dialog,
 * alert and activity capabilities.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView

interface SchemeVersionControlPresenter: PresenterLifecycle {

    fun startUpdate()

    interface SchemeVersionControlView: ContextView, DialogView, AlertView2, ActivityView {

        fun finish()

    }

}

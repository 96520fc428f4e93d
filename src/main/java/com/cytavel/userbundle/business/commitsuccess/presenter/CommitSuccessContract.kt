/*
 * Contract for the commit success screen: the presenter side inherits PresenterLifecycle, and the
 * view side combines several shared view capabilities without adding methods of its own.
 */
package com.cytavel.userbundle.business.commitsuccess.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.business.presenter.common.MvpView

interface CommitSuccessContract : PresenterLifecycle {
    interface CommitSuccessView : MvpView, ContextView, DialogView, AlertView2, ActivityView
}

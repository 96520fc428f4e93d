/*
 * Contract between the password-type screen and its presenter: the presenter runs
 * checkSecurityPSWStatus, and the view answers with showSecurityPSW on success or finish on
 * failure.
 */
package com.cytavel.userbundle.business.setting.setpassword.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView

interface SelectPassWordTypeContract : PresenterLifecycle {
    interface SelectPassWordTypeView : ContextView ,DialogView, AlertView2 ,ActivityView {
        fun finish()
        fun showSecurityPSW(isModify: Boolean)
    }
    fun checkSecurityPSWStatus()
}

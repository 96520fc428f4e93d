/*
 * Declares the contract between the set-security-password screen and its presenter. The presenter
 * receives the entered password. The view shows or hides an input error, shows loading and
 * messages through the dialog and alert views it extends, and can finish itself.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView

interface SetSecurityPSWPresenter : PresenterLifecycle {

    /**
     * 改密码
     */
    fun setPsw(pswText: String?)

    /**
     * finish() is declared here so the presenter can close the screen once the request completes.
     */
    interface SetSecurityPSWView : ContextView, DialogView, AlertView2, ActivityView {

        /**
         * 显示错误信息
         */
        fun showInputError(text: String)

        fun setErrorVisible(visible: Boolean)

        fun finish()
    }
}

/*
 * Defines the contract between the identity-photo screen and its presenter. The presenter starts,
 * uploads both photos and confirms the identity details. It drives a View2 that shows a name and
 * personal ID, a finished state, or a warning for either photo side.
 */
package com.cytavel.userbundle.business.certificatephone.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.business.presenter.common.MvpView

interface CertificatePhonePresenter: PresenterLifecycle {

    fun start()

    fun uploadPhotos(prosPhoto:String,consPhoto:String)

    /**
     * All three values are nullable, so implementations must accept missing details.
     */
    fun confirmPhotos(name:String?, idNumber:String?, validityDate:String?)


    /**
     * Combines the shared view capabilities it extends with four callbacks specific to this
     * screen.
     */
    interface View2 : MvpView, ContextView, DialogView, AlertView2,
            ActivityView {
        fun showIdentityInfo(realName:String,personalId:String)
        fun showFinishedState()
        fun showPortraitWarning()
        fun showEmblemWarning()
    }
}

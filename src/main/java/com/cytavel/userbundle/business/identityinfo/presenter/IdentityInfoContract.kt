/*
 * Defines the identity-info contract. The presenter side inherits PresenterLifecycle. View2 joins
 * the shared context, dialog, alert and activity view roles with showIdentityInfo, which receives
 * the name and ID number.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView

interface IdentityInfoContract : PresenterLifecycle {


    interface View2 : ContextView, DialogView, AlertView2, ActivityView {


        fun showIdentityInfo(realName: String, idCardNum: String)
    }
}

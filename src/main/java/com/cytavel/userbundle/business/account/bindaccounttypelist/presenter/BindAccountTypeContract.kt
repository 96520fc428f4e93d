/*
 * Pairs the account-type presenter with its view. The activity calls handleIntent once and
 * onAccountTypeClick for each tap. The presenter answers through View2, whose showAccountTypes
 * replaces the shown list, and the screen can also close itself with finish.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

interface BindAccountTypeContract : PresenterLifecycle {

    fun handleIntent(intent: Intent)

    fun onAccountTypeClick(data: UserAccountTypeBean)


    interface View2 : ContextView, DialogView,AlertView2 ,ActivityView{

        fun showAccountTypes(data: MutableList<UserAccountTypeBean>)

        fun finish()
    }
}

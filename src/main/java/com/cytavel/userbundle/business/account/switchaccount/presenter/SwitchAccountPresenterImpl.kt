/*
 * Presenter whose switchAccount deletes the given account's entries from AccountStorage; it keeps
 * no state and does not use the view itself.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

class SwitchAccountPresenterImpl(context: Context,
                                 val view: SwitchAccountPresenter.SwitchAccountView) : BasePresenter(context, view), SwitchAccountPresenter {

    override fun switchAccount(loginInfo: LoginInfo?) {
        // A null LoginInfo does nothing, and the Boolean result of removeAccount is discarded.
        if (loginInfo != null) {
            AccountStorage.removeAccount(context, loginInfo)
        }
    }
}

package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.utils.UserUtils2

class CancelPresenter(context: Context, val cancelView: CancelContract.CancelView) : BasePresenter(context, cancelView), CancelContract {
    /**
     * Opens the account-cancel reasons page through the router; false is passed as its multi-identity flag.
     */
    override fun sendSmsCode(phoneNumber: String) {
        UrlRouter.from(context).open(UserUtils2.buildLogoffReasonsUrl(phoneNumber, false))
                .execute()
    }

}

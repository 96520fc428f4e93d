package com.cytavel.userbundle.business.changemobile.bindmobile

import com.cytavel.userbundle.business.login.contract.account.AccountContract

/**
 * Binding a new phone number to the account, or confirming the old one, with the code sent to it
 * (BindMobilePresenter); the page shows loading and messages and closes when done.
 */
interface BindMobileContract {

    interface View : AccountContract.AccountView

    interface View2 : View

    fun bindMobile(mobile: String?, code: String?, isNeedCheckZmFree: Boolean)

    fun confirmOldMobile(bindPhone: String?, code: String?)
}

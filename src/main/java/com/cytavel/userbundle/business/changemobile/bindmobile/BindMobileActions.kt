package com.cytavel.userbundle.business.changemobile.bindmobile

/**
 * Binding a number where it is held by another account (BindMobilePresenter2): bind while
 * offline-verified, cancel the rebind notice, or bind to an account with a scene type and token.
 */
interface BindMobileActions {

    fun bindMobile(phone: String?, helloMobile: String?, aliMobile: String?, code: String?, encryptUid: String?, isNeedCheckZmFree: Boolean)

    fun cancelRebind(bindPhone: String?, code: String?, encryptUid: String?, needRebindMobile: String?)

    fun bindMobileWithAccount(phone: String?, code: String?, encryptUid: String?, isNeedCheckZmFree: Boolean, accountBindPhoneNumberType: String?, authToken: String?)
}

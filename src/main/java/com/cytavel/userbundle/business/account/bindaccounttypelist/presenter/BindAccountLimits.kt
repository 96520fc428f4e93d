/*
 * Caps used by the presenter: one ALI_ACCOUNT, five BANK_ACCOUNT.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

object BindAccountLimits {

    const val ALI_ACCOUNT_LIMIT = 1

    const val BANK_ACCOUNT_LIMIT = 5
}

/*
 * Holds the string names of the cashier types as compile-time constants.
 */
package com.cytavel.allpay.base.model

object CashierType {
    const val PRE_CASHIER = "PreCashier"

    /**
     * 标准收银台
     */
    const val STANDARD_CASHIER = "StandardCashier"

    const val DEFAULTER_CASHIER = "DefaulterCashier"
}

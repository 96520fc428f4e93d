/*
 * Withdrawal result holding an audit message and audit URL, either possibly null.
 */
package com.cytavel.userbundle.business.cash.model

data class WithdrawSuccessInfo(
    val auditInfo: String? = "",
    val auditURL: String? = ""
)

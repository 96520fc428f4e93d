/*
 * Wraps the result of the bank type request as a mutable list of GroupedBankInfo groups.
 */
package com.cytavel.platform.balance.model.response

class BankCardData {
    var groupedBankInfoList: MutableList<GroupedBankInfo>? = null
}

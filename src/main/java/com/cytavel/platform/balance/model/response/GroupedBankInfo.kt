/*
 * A group of bank details under one keyValue string, used as an element of BankCardData.
 */
package com.cytavel.platform.balance.model.response

class GroupedBankInfo {
    var keyValue: String? = null
    var bankDetails: List<BankDetail>? = null
}

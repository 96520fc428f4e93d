/*
 * One month of withdraw records; unlike the balance and bill months, it carries no in or out
 * totals.
 */
package com.cytavel.platform.balance.model.response

class WithdrawRecordsByMonth {
    var monthTime: String? = null
    var withdrawRecords: MutableList<WithdrawRecord>? = null
}

/*
 * One month of balance records, with its in and out totals kept as strings; the record list is
 * mutable.
 */
package com.cytavel.platform.balance.model.response

class BalanceRecordsByMonth {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
    var balanceRecords: MutableList<BalanceRecord>? = null
}

/*
 * Nullable holder for one page of balance records grouped by month, with a paging flag, start date
 * and display texts.
 */
package com.cytavel.platform.balance.model.response

class BalanceRecordData {
    var balanceDetailBlankMsg: String? = null
    var startDate: String? = null
    var datePickerDSL: String? = null
    var hasMore: Boolean? = null
    var balanceRecordsByMonth: List<BalanceRecordsByMonth>? = null
    var balanceDetailTitle: String? = null
}

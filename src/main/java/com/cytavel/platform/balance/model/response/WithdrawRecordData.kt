/*
 * One page of withdraw records grouped by month, with a paging flag, start date, date picker
 * string and blank message; all fields are nullable.
 */
package com.cytavel.platform.balance.model.response

class WithdrawRecordData {
    var withdrawDetailBlankMsg: String? = null
    var startDate: String? = null
    var datePickerDSL: String? = null
    var hasMore: Boolean? = null
    var withdrawRecordsByMonth: List<WithdrawRecordsByMonth>? = null
}

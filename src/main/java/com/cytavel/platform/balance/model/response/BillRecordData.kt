/*
 * One page of bill records grouped by month, with pay channel and pay type lists of
 * BillQueryCondition, a paging flag, start date, DSL strings and a blank message.
 */
package com.cytavel.platform.balance.model.response

class BillRecordData {
    var billRecordBlankMsg: String? = null
    var startDate: String? = null
    var datePickerDSL: String? = null
    var filterBillDSL: String? = null
    var hasMore: Boolean? = null
    var payChannels: MutableList<BillQueryCondition>? = null
    var payTypes: MutableList<BillQueryCondition>? = null
    var billRecordsByMonth: List<BillRecordsByMonth>? = null
}

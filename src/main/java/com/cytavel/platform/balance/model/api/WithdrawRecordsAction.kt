/*
 * Paged withdrawal-record query filtered by status, apply type, date range and business line.
 */
package com.cytavel.platform.balance.model.api

class WithdrawRecordsAction : BaseBalanceAction() {

    var pageIndex: Int? = null
    var pageSize: Int = 10
    var lastCreateDate: String? = null
    var lastGuid: String? = null
    /**
     * Accepts a WithdrawStatus list, for example STATUS_ING to match both pending codes 0 and 1.
     */
    var applyStatus: List<Int>? = null
    var applyType: Int? = null
    var startDate: String? = null
    var endDate: String? = null
    var bizLineCode: String? = null

}

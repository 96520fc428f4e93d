/*
 * One bill entry with trade number, description, source name, amounts kept as strings, finish
 * time, label and icon URL; all fields are nullable.
 */
package com.cytavel.platform.balance.model.response

class BillRecord {
    var fundTradeNo: String? = null
    var desc: String? = null
    var chargeSourceName: String? = null
    var orderVoucherAmount: String? = null
    var discountsAmount: String? = null
    var finishTime: String? = null
    var label: String? = null
    var iconUrl: String? = null
}

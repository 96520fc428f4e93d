/*
 * Header-row data: a month label plus in and out totals, all strings.
 */
package com.cytavel.platform.balance.model.item

class BalanceHeadData {

    var monthTime: String? = null

    var totalInAmount: String? = null

    var totalOutAmount: String? = null

}

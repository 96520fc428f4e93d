/*
 * Serializable holder of an order voucher number and an amount, both kept as strings that start
 * empty.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

class CreateOrderOfZhiMaPayAfterUseBean : Serializable {

    var orderVoucherNo = ""
    var orderAmount = ""

    /**
     * True only when both fields are non-empty; a whitespace-only value still counts as present.
     */
    fun isAvailable(): Boolean {
        return orderVoucherNo.isNotEmpty() && orderAmount.isNotEmpty()
    }

}

/*
 * Serializable identifiers and business type of one order in a payment result, all nullable and
 * defaulting to empty strings.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

data class PayResultOrderInfo(
    var businessTradeNo: String? = "",

    // 订单流水号

    var orderVoucherNo: String? = "",

    // 订单业务类型

    var businessType: String? = ""
) : Serializable

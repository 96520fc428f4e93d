/*
 * Serializable payment order data; fields default to empty strings, except type, which defaults to
 * "1".
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 支付相关的订单信息
 */
data class OrderInfoBean(
    var amount: String = "",

    var guid: String = "",

    /**
     * 支付类型
     */
    var type: String = "1",

    var businessType: String = "",   //订单类型

    /**
     * 订单号
     */
    var orderId: String = ""
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var chargeType: String = "" // 押金类型（chargeType）
}

/*
 * Serializable payment result: a success flag, an order list and amount texts, with result
 * defaulting to false and orders to null.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 支付结果接口返回的数据
 */
class PayResultData : Serializable {
    var result: Boolean = false

    var orders: List<PayResultOrderInfo>? = null

    var reduceType: Int? = null

    var realAmount: String? = ""//实付金额（单位元）

    var discountAmount: String? = ""     //优惠金额（单位元）

    var paymentDetail: String? = ""     //付款明细

}

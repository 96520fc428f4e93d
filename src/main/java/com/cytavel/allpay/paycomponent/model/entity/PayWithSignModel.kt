/*
 * Serializable holder for sign-and-pay request fields, marked deprecated in favour of
 * PayWithSignModelV2.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * Every constructor field except actionOrigin must be passed.
 */
@Deprecated(message = "使用 PayWithSignModelV2 ")
data class PayWithSignModel(
        var businessType: String,
        var signChannel: String,
        var creditModel: String,
        var payMoney: String,
        var actionOrigin: String? = "",
        var payList: MutableList<OrderInfoBean>
) : Serializable {
}

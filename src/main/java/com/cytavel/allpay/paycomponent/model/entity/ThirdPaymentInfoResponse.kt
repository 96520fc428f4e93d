package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 三方支付信息查询结果 (queryThirdPaymentInfo): the pay info string (Alipay order info for "PAY",
 * the sign-and-grant address for "SIGN") that PayManager hands on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ThirdPaymentInfoResponse : Serializable {
    var payment: String? = null
}

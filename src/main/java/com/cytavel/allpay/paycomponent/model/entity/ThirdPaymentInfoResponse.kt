package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 三方支付信息查询结果 (queryThirdPaymentInfo); no caller reads its fields yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ThirdPaymentInfoResponse : Serializable

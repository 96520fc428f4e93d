package com.cytavel.allpay.base.model.data

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 订单查询结果: payStatus 1 means paid, anything else unpaid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryOrderData : Serializable {
    var payStatus: Int = 0
}

package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 钱包余额签约申请结果: applyStatus APPLY_SUCCESS (signUrl to open), an authorised state, or a failure
 * with failReason.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BalanceSignData : Serializable {
    var applyStatus: String? = null
    var signUrl: String? = null
    var failReason: String? = null
}

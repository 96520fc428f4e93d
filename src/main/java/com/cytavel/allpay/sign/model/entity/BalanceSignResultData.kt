package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 钱包余额签约查询结果: signResult "Y" when signed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BalanceSignResultData : Serializable {
    var signResult: String? = null
}

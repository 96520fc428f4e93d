/*
 * Request for the payment-result-page query action named in the annotation; Jackson ignores
 * unknown properties.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.init.SdkVersion
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "com.alphapay.paymentOrder.paymentResultPageQuery")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetPayResultSwitchRequest : BaseRequest2() {
    var businessTradeNos: Array<String>? = null
    /**
     * Filled from the SDK version constant by default.
     */
    var paymentSdkVersion: String = SdkVersion.SDK_VERSION
}

/*
 * Order query request whose fields are all optional; Jackson skips unknown JSON properties when
 * reading it.
 */
package com.cytavel.allpay.base.model.api

import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class QueryOrderRequest : BaseRequest2() {
    var guid: String? = null
    var orderId: String? = null
    var businessType: String? = null
    var extension: Map<String, Any?>? = null
}

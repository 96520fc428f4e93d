package com.cytavel.allpay.freeze.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 冻结结果: the channel's freeze parameters and extra data (channelStatus, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FreezeResponse : Serializable {
    var freezeParams: String? = null
    var extra: Map<String, Any>? = null
}

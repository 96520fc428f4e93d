/*
 * Request body for the action user.sign.record, extending BasePayApiModel with a sign channel, a
 * list of scenes and optional extension values.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *  签约后刷新数据
 */
@ActionValue(value = "user.sign.record")
class CheckSignResultRequest : BasePayApiModel() {
    var signChannel: String? = null
    /**
     * Starts as an empty list rather than null, so code that reads it needs no null check.
     */
    var sceneList: List<String> = listOf()
    var extension: Map<String, Any>? = null
}

package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 解约
 */
@ActionValue("com.alphapay.unsign.contract")
class UnSignContractRequest : BasePayApiModel() {
    var businessType: String? = null
    var actionOrigin: String? = null
    var unsignReason: String? = null
    var sceneType: String? = null
    var signChannel: String? = null
}

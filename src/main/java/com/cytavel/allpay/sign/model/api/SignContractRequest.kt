package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 免密/信用签约
 */
@ActionValue("com.alphapay.sign.contract")
class SignContractRequest : BasePayApiModel() {
    var businessType: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var aliPayReturnUrl: String? = null
    var signChannel: String? = null
    var sceneType: String? = null
    var memo: String? = null
    var paySignOrderNo: String? = null
    /** true when the user accepted the confirm dialog */
    var confirmed: Boolean = false
    var useSDK: String? = null
    var periodRuleParams: String? = null
    var extInfo: String? = null
    var supportCompose: Boolean = false
    var extension: Map<String, Any>? = null
    var tenantId: String? = null
}

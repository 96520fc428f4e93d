package com.cytavel.allpay.freeze.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 预授权冻结 / 先用后付下单
 */
@ActionValue("com.alphapay.freeze")
class FreezeRequest : BasePayApiModel() {
    var freezeOrderVoucherNo: String? = null
    var freezeAmount: String? = null
    var freezeExtraAmount: String? = null
    var freezeModel: String? = null
    var channelCode: String? = null
    var riskSchemeId: String? = null
    var cityCode: String? = null
    var adCode: String? = null
}

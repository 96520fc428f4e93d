package com.cytavel.allpay.freeze

/**
 * 芝麻预授权冻结的入参（H5 / 业务方传入的 JSON）
 */
class FreezeModel {
    var freezeOrderVoucherNo: String? = null
    var freezeAmount: String? = null
    var freezeExtraAmount: String? = null
    var freezeModel: String? = null
    var channelCode: String? = null
    var riskSchemeId: String? = null
    var cityCode: String? = null
    var adCode: String? = null
}

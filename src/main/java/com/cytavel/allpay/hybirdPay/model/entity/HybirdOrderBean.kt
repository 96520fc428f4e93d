package com.cytavel.allpay.hybirdPay.model.entity

import com.cytavel.allpay.agentpay.paywx.model.entity.WXPayQuestModel
import java.io.Serializable

/**
 * 混合支付(H5 下单)的订单: payType "002" WeChat (payWXData), otherwise Alipay (payAliData order string).
 */
class HybirdOrderBean : Serializable {
    var payType: String? = null
    /** 支付来源 */
    var paySource: String? = null
    /** 支付金额 */
    var payNumbers: String? = null
    var payOrderInfo: PayOderInfoModel? = null
    var payWXData: WXPayQuestModel? = null
    var payAliData: String? = null
}

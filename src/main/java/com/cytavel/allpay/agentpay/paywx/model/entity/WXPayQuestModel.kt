package com.cytavel.allpay.agentpay.paywx.model.entity

import java.io.Serializable

/**
 * 微信支付下单参数 (the order's extra), turned into the SDK's PayReq by WxPayAgent.
 */
class WXPayQuestModel : Serializable {
    var appId: String? = null
    var mchId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var packValue: String? = null
    var paySign: String? = null
}

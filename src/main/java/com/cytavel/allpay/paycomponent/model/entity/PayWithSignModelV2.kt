/*
 * Mutable serializable sign-and-pay request that needs no constructor arguments. Its string fields
 * start empty, while orders, channel, channelOperationInfoExt and extension start null.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

class PayWithSignModelV2 : Serializable {
    //业务类型
    var businessType: String = ""
    //签约渠道
    var signChannel: String = ""
    //合规送的额度通道
    var creditModel: String = ""
    //支付金额
    var amount: String = ""
    //要扣款的订单
    var orders: MutableList<OrderInfoBean>? = null
    //签约时选择的默认渠道编码
    var channel: String? = null
    //action行为源
    var actionOrigin: String = ""
    /**
     * Defaults to an empty string rather than null.
     */
    var periodRuleParams: String = ""
    // 渠道信息透传字段，存储json格式的扩展字段
    var channelOperationInfoExt: String? = null
    // 扩展参数
    var extension: Map<String, Any>? = null
}

package com.cytavel.allpay.paycomponent.model.entity

/**
 * 上一次的支付渠道记录信息
 */
class TopChannelInfo {
    //上一次的支付渠道编码
    var topChannelCode: String? = null
    /**收银台展示策略 */
    var topChannelStrategy: String? = null
}

package com.cytavel.allpay.hybirdPay.model.entity

import java.io.Serializable

/**
 * 混合支付订单里的支付单信息
 */
class PayOderInfoModel : Serializable {
    /** 支付单号 */
    var transactionSn: String? = null
}

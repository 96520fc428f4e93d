package com.cytavel.allpay.base.model.params

/**
 * 月付开通参数
 */
class HBMonthlyParams {
    var bizType: String? = null
    var bizScene: String? = null
}

package com.cytavel.allpay.paycomponent.model.entity

/**
 * 关闭收银台的入参：要关闭的订单（按 guid 匹配收银台）与埋点信息
 */
class CloseCashierModel {
    var orders: List<OrderInfoBean>? = null
    var scene: String? = null
    var businessType: String? = null
    var fromPage: String? = null
}

package com.cytavel.bifrost.jsbridge.bean

/** A payment request of a page (JSON): the business, the amount and its orders. */
class BiFrostPayEntity {
    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var title: String? = null
    var subTitle: String? = null
    var payList: List<PayInfo>? = null

    class PayInfo {
        var amount: String? = null
        var guid: String? = null
        var businessType: String? = null
        var orderId: String? = null
        var type: String? = null
    }
}

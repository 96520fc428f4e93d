/*
 * Serializable set of inputs for a standard cashier, with business, amount, region, credit and
 * order fields plus display titles and tracing ids.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import java.io.Serializable

class StandardCashierRequest : Serializable {
    var businessType: String = ""   // 1.业务类型
    var businessScene: String = ""  // 2.业务场景
    var payMoney: String = "0"      // 3.支付金额
    var adCode: String? = ""        // 4.adCode
    var cityCode: String? = ""      // 5.cityCode
    var creditModel: String = ""    // 6.授信
    var signChannel: String = ""    // 7.签约渠道
    var payList: List<OrderInfoBean>? = null // 8.需要支付的订单集合
    var paramsExt: HashMap<String, Any>? = null // 9.扩展字段
    var needSpecialPay: Boolean? = false     // 10.是否需要特殊支付
    var defaultChannelSetting: String? = ""
    var title: String? = "付款金额"
    var subTitle: String? = ""

    var frontPageId: String? = ""        //链路化参数
    var tenantId: String? = ""         //业务租户信息

    /**
     * Returns the guid of the first order in payList, falling back to an empty string when payList
     * is null or has no elements.
     */
    fun getFirstGuid():String{
        return payList?.getOrNull(0)?.guid ?: ""
    }
}

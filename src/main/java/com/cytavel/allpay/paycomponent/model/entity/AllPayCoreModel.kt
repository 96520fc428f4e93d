/*
 * Carries the request for a combined payment: business type and scene, the total amount as text,
 * the orders to merge, and optional channel defaults, titles and free-form extras. Only the
 * primary-constructor properties take part in the data class equals, hashCode, copy and toString;
 * the body properties are left out of them.
 */
package com.cytavel.allpay.paycomponent.model.entity

import com.cytavel.allpay.init.PayComponentsHolder
import java.io.Serializable

data class AllPayCoreModel(
    var businessType: String = "",//业务类型
    var businessScene: String = "",//场景
    var payMoney: String = "",//总支付金额
    var orderInfoBean: List<OrderInfoBean> = emptyList(),//待合并支付的订单
    var needSpecialPay: Boolean = false,//是否开启特殊支付
    var signChannel: String = "",//签约渠道 有alipay、wechat、union、 一般情况下不需要传递 大多都需要在扩展条件中
    var creditModel: String = "", //信扣传递给阿里的code，客服和六期才需要传递
    var adCode: String? = PayComponentsHolder.components?.locationProvider?.getAddress(),
    var cityCode: String? = PayComponentsHolder.components?.locationProvider?.getCityName(),
) : Serializable {
    var defaultChannelSetting: PayDefaultChannelInfo? = null

    @Deprecated("6.46.0弃用，服务端配置")
    var displayMode: DisplayModeEnum? = null
    var title: String? = ""
    var subTitle: String? = ""

    /**
     * Starts as an empty map but is nullable; once it is set to null, putExtraValue drops entries
     * silently.
     */
    var extras: HashMap<String, Any>? = HashMap()
    var frontPageId: String? = ""
    var tenantId: String? = ""

    /**
     * HashMap.put overwrites, so a repeated key keeps only the latest value.
     */
    fun putExtraValue(key: String, value: Any) {
        extras?.put(key, value)
    }
}

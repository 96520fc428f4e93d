/*
 * Serializable request for the pay-channel action, carrying order, location, scene and version
 * data; every field starts null or empty, so callers set only what applies.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue
import java.io.Serializable

@ActionValue(value = "com.alphapay.getPayChannel")
class NewPayTypeListRequest : BasePayApiModel(), Serializable {
    var alipayInstallFlag: String? = null //支付宝安装状态
    var orderId: String? = null           //订单号
    var businessType: String? = null      //业务类型
    var cityCode: String? = null          //城市码
    var adCode: String? = null
    var scene: String? = null
    var orders: List<OrderInfoBean>? = null  //订单集合
    var waitPayGuid: String? = null       // 待支付单号
    var payProjectGuid: String? = null
    var extraInfos: Map<String, String>? = null   // 分支场景信息
    var currentSdkVersion: String? = null  // 当前 SDK 版本号
    var tenantId: String? = null
    var voucherNos: List<String>? = null
    /**
     * Free-form extension map whose values are Any, so Java serialization of this request needs
     * those values to be serializable.
     */
    var extension: Map<String, Any>? = null
    var hasBundleSaleInfo: String? = null
    var selectBundleSale: String? = null
    /**
     * Unlike most fields, actionOrigin, amount and clientStyleType default to an empty string
     * rather than null.
     */
    var actionOrigin: String? = ""
    var amount: String? = ""
    var useClientBizType: String? = null //是否使用客户端传入的支付渠道对象
    var clientStyleType: String? = ""
}

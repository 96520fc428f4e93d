/*
 * Serializable request that starts payment confirmation for one chosen channel, which must be
 * supplied at construction as channelData; the remaining business, amount, region, marketing and
 * authorization fields are set afterwards.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import java.io.Serializable

class StartConfirmPayRequest constructor(var channelData : PayTypeBean) : Serializable{
    var businessType: String = ""   // 1.业务类型
    var businessScene: String = ""  // 2.业务场景
    var payMoney: String = "0"      // 3.支付金额
    var adCode: String? = ""        // 4.adCode
    var cityCode: String? = ""      // 5.cityCode
    var creditModel: String = ""    // 6.授信
    var signChannel: String = ""    // 7.签约渠道
    var channelCode: String = ""    // 8.支付方式
    var paramsExt: HashMap<String, Any>?  = null //支付参数扩展集合
    var payList: List<OrderInfoBean>? = null    //需要支付的订单集合
    /**
     * Kept apart from composeInfo below; both hold a ComposeInfo and both default to null.
     */
    var channelComposeInfo: ComposeInfo? = null
    var frontPageId: String?= null         //链路化id
    /**
     * Defaults to false, so the payment counts as not authorized unless a caller sets it.
     */
    var isPayAndGranted: Boolean = false   //是否授权付款
    var channelOperationInfoExt:String? = null //渠道操作标志
    var promoType:Int? = null // 营销类型
    var composeInfo: ComposeInfo?= null  //营销聚合字段
    var preConsultId:String? = null //营销试算token
    var payProjectGuid :String? = null
    var marketingActivityId:String? = null //营销活动单号
    var marketingType:String? = null //营销活动类型
    var alipayOperationInfo:String? = null
}

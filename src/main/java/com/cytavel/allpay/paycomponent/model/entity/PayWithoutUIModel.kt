package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * A new instance starts with creditModel "normal", an empty extension map and an empty order list.
 */
class PayWithoutUIModel : Serializable {
        //业务类型
        var businessType: String = ""
        //业务线编码，填写渠道中的appCode
        var businessLineCode: String? = null
        //支付金额
        var amount: String = ""
        //要扣款的订单
        var orders: List<OrderInfoBean> = emptyList()
        //通道名称
        var channel: String = ""
        //wx path (wxMiniProgram 渠道需要)
        var path: String? = ""
        //微信原始ID (wxMiniProgram  渠道需要)
        var userName: String? = ""
        //签约时使用的支付项目编号 String 否 在支付平台注册的业务项目编号
        var payProjectGuid: String? = ""
        /**
         * 落地页id String 否 落地页id
         */
        var frontPageId: String? = ""

        //花呗免密并支付模型  签约渠道 String 否 签约渠道
        var signChannel: String? = ""
        /**是否支付签约并扣款*/
        var payAndGranted:Boolean= false
        //花呗免密并支付模型    合规送的额度通道   String  否 合规送的额度通道
        var creditModel: String? = "normal"
        //签约营销活动id String 否 签约营销活动id
        var marketingActivityId: String? = ""

        /** 扩展参数 */
        var extension: HashMap<String, Any>? = HashMap()
        //action行为源
        var actionOrigin: String? = ""

        /** 还款期数，不分期传1，分期传实际期数*/
        var fqNum: String? = null
        /**
         * Unlike most optional strings here, this defaults to null rather than an empty string.
         */
        var fqSellerPercent: String? = null
        /** 指定付款appId */
        var indirectAppId: String?= null
        /** 渠道信息透传字段，存储json格式的扩展字段   */
        var channelOperationInfoExt: String? = null
}

/*
 * Serializable sign-contract parameters; Jackson skips unknown properties, and most strings
 * default to empty rather than null.
 */
package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class SignContractBean : Serializable {

    /**
     * Unlike the other required strings, this one starts as RIDE, so it has a value even if a
     * caller never sets it.
     */
    var sceneType: String = "RIDE"//必填,业务场景编号

    var businessType: String = ""// 	必填,业务分类

    var signChannel: String = ""//	必填,签约渠道

    var creditModel: String = ""//必填,履约方式

    var actionOrigin: String = ""//必填,支付宝签约渠道参数,分为混合版、极简版

    var memo: String = ""//	必填,签约内容描述

    /**
     * The optional strings are nullable but start empty, so readers may see either null or an
     * empty string.
     */
    var paySignOrderNo: String? = ""//选填,服务订单号

    var periodRuleParams: String? = ""//选填,期限规则 周期扣款相关

    var needLoadingView: Boolean = false//是否需要loading展示

    var agreementOperationInfo: String? = ""//选填,代扣协议的操作信息

    var extras: Map<String, Any>? = null//选填,扩展参数

    var tenantId: String? = ""//	选填,租户id

    /**
     * Both flags default to false, and nothing in this class checks or combines them.
     */
    var supportCompose: Boolean = false

    var supportMultiSign: Boolean = false

}

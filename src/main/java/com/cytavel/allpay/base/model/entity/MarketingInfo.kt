/*
 * Holds the marketing texts, amounts and sign button settings for a payment option. The amounts
 * and the prefix tag default to empty strings rather than null, while the other texts may stay
 * null.
 */
package com.cytavel.allpay.base.model.entity

import com.cytavel.allpay.base.model.SignStyleType

class MarketingInfo {
    var promoType: Int? = null
    var payBtnTitle: String? = null
    var payBtnTips: String? = null

    var marketingActivityId: String? = null

    var marketingType: String? = null

    /**
     * 优惠标文案
     */
    var promoTagTop: String? = null

    /**
     * 价格划线文案
     */
    var priceLineAmount: String? = null

    /**
     * 优惠金额文案
     */
    var reducedAmount: String? = null

    /**
     * 优惠金额文案前缀tag，默认为空字符串
     */
    var promoTagPrefix: String = ""

    /**
     * 优惠前的金额
     */
    var beforeAmount: String = ""

    /**
     * 优惠后的金额
     */
    var afterAmount: String = ""

    /**
     * 签约button title
     */
    var signBtnTitle: String? = null

    /**
     * 协议文案
     */
    var agreementText: String? = null

    var signTips: String? = null

    /**
     * Defaults to NONE, so no sign button style is set until this field is assigned.
     */
    var signDisplayType: SignStyleType = SignStyleType.NONE
}

/*
 * Mutable holder for agreement-related switches and an optional amount cap kept as text; every
 * flag starts false except showAgreementTag, which starts true.
 */
package com.cytavel.allpay.paycomponent.model.entity

/**
 * 宿主动作信息
 */
class AgreementActionInfo {
    var agreementTagDefaultOpen: Boolean = false   /*免密支付协议勾选框是否打开*/
    var payGuideSign = false//是否是助力免密签约支付
    var agreementAmountUpperLimit: String? = null
    var showAgreementTag = true//是否展示自动续费的标签、只针对于独立模式
}

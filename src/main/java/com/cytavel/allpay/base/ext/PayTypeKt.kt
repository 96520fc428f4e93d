/*
 * Extension functions on a payment channel bean that decide from its agreement fields whether to
 * switch to an agreement channel code, whether to prompt about signing, and which sign button
 * style to show. Other helpers set or clear the check flag on the channel, its sub-channels and
 * its instalment entries. The three agreement checks exit early in the same way: with openedState
 * true the bean's signState decides, otherwise localSignState does. A true result there means the
 * channel is already signed and needs nothing.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 解析协议支付渠道。
 * - this: 被解析的渠道
 * - openedState：上次拉取支付列表时有无开通
 * - localSignState: 上次拉取支付列表后本地开通状态
 * - 解析出被处理的渠道，
 * - 是否需要处理渠道
 */
fun PayTypeBean.resolveAgreementChannel(
    openedState: Boolean,
    localSignState: Boolean
): Pair<Boolean, String> {
    var needHandle = false
    var realChannelCode = ""
    val channelCode: String = this.channelCode ?: ""
    if (openedState) {
        if (signState) return false to channelCode
    } else if (localSignState) return false to channelCode
    if (!supportAgreement) return false to channelCode

    // noAction keeps the original code without handling, and defaultAction switches to
    // agreementChannelCode only when it is non-null and non-empty, otherwise falling back to
    // noAction.
    val noAction = {
        realChannelCode = channelCode
        needHandle = false
    }
    val defaultAction = {
        if (agreementChannelCode.isNullOrEmpty()) {
            noAction()
        } else {
            realChannelCode = agreementChannelCode!!
            needHandle = true
        }
    }
    // agreementButtonModel：1 单按钮，2 双按钮
    when (agreementButtonModel) {
        // For a single button with the tag shown, the switch must be on to hand off; without the
        // tag the agreement code is used directly.
        1 -> {
            if (agreementActionInfo.showAgreementTag) {
                if (switchStates) {
                    defaultAction()
                } else {
                    noAction()
                }
            } else {
                defaultAction()
            }

        }

        // For two buttons, payGuideSign alone decides the hand-off.
        2 -> {
            if (agreementActionInfo.payGuideSign) {
                defaultAction()
            } else {
                noAction()
            }
        }

        else -> noAction()
    }
    // The first value tells whether handling is needed, and the second is the code to use, either
    // the agreement code or the original channel code.
    return needHandle to realChannelCode
}

/**
 * 是否需要对签约状态进行提示。
 * - this: 被解析的渠道
 * - openedState：上次拉取支付列表时有无开通
 * - localSignState: 上次拉取支付列表后本地开通状态
 */
fun PayTypeBean.shouldShowAgreementPrompt(openedState: Boolean, localSignState: Boolean): Boolean {
    val realChannelCode = agreementChannelCode ?: ""
    if (supportAgreement || supportWxpayScore) {
        if (openedState) {
            if (signState) return false
        } else if (localSignState) return false
    } else {
        return false
    }
    // A prompt is returned only when there is no agreement code to switch to, the model is 1, the
    // tag is shown and the switch is on; every other path returns false.
    if (realChannelCode.isNotEmpty()) return false
    if (agreementButtonModel != 1) return false

    if (agreementActionInfo.showAgreementTag) {
        if (switchStates) {
            return true
        }
    } else {
        return false
    }
    return false
}


fun PayTypeBean?.getSignStyle(openedState: Boolean, localSignState: Boolean): SignStyleType {
    this ?: return SignStyleType.NONE
    if (openedState) {
        if (signState) return SignStyleType.NONE
    } else if (localSignState) return SignStyleType.NONE
    // Unlike resolveAgreementChannel, supportWxpayScore alone is enough to continue here.
    if (!supportAgreement && !supportWxpayScore) return SignStyleType.NONE

    // Any model other than 2, including 1 or unknown values, gives a single button only when the
    // tag is shown.
    when (agreementButtonModel) {
        2 -> {
            return SignStyleType.DOUBLE_BTN
        }

        else -> {
            if (agreementActionInfo.showAgreementTag) {
                return SignStyleType.SINGLE_BTN
            } else {
                return SignStyleType.NONE
            }
        }
    }
}

fun PayTypeBean?.uncheckAll() {
    this ?: return
    this.isCheck = false
    this.subChannelList?.forEach { item ->
        item.isCheck = false
    }
    this.fqInfos?.forEach {
        it.selected = false
    }
}

/**
 * The channel is always marked checked, but instalment entries change only when both the list and
 * fqNum are non-empty. In that case matching entries are selected and all others are deselected,
 * and a null fqNum leaves earlier selections in place.
 */
fun PayTypeBean?.selectFqNum(fqNum: String? = null) {
    this ?: return
    this.isCheck = true
    if (!this.fqInfos.isNullOrEmpty() && !fqNum.isNullOrEmpty()) {
        this.fqInfos?.forEach {
            it.selected = it.fqNum == fqNum
        }
    }
}

fun PayTypeBean?.getFirstFqNum(): String? {
    // Returns null for a null bean, a null or empty list, or a first entry whose fqNum is null.
    return this?.fqInfos.takeIf { it.isNullOrEmpty().not() }?.getOrNull(0)?.fqNum
}

/*
 * Turns a PayTypeBean's server fields into what the payment button area shows. resolveSignAction
 * first reduces the sign style, switch state and agreement channel to one action string:
 * PAY_ACTION, PAY_SIGN_ACTION or SIGN_WITHHOLD_ACTION. Most pick* helpers then use that string to
 * choose the plain-pay field or the pay-and-sign field. When the compose bean's composePaySwitch
 * is on, they return the compose field or null instead. buildMarketingInfo is the entry point that
 * chains these into one MarketingInfo with amounts, tags, sign tips and button texts.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.StringFormatUtils

/** 气泡提示语，选中组合支付时取组合支付的  */
fun pickPromptTag(bean: PayTypeBean?, composeBean: PayTypeBean?): String? {
    if (bean == null) return null
    // Compose fields are used only when the bean supports compose pay and the compose bean's
    // checkbox is selected. A null composeBean falls through to the plain tag.
    return if (bean.isSupportComposePay && composeBean?.composeIvSelected == true) {
        bean.composePromptTag
    } else {
        bean.promptTag
    }
}

/** 气泡提示链接，选中组合支付时取组合支付的  */
fun pickPromptTagUrl(bean: PayTypeBean?, composeBean: PayTypeBean?): String? {
    if (bean == null) return null
    return if (bean.isSupportComposePay && composeBean?.composeIvSelected == true) {
        bean.composePromptTagUrl
    } else {
        bean.promptTagUrl
    }
}

/** 营销标签  */
fun pickPromoTag(
    bean: PayTypeBean?,
    lastSign: Boolean,
    isSignWithhold: Boolean,
    composeBean: PayTypeBean?
): String? {
    if (bean == null) return null
    // The action decides which tag field is read. SIGN_WITHHOLD_ACTION matches neither branch
    // below, so it yields null.
    val signStyleType = bean.resolveSignAction(lastSign, isSignWithhold)
    var promoTag: String? = null
    if (bean.isSupportComposePay && composeBean?.composeIvSelected == true) { // 组合支付不展示标签
        promoTag = null
    } else {
        if (signStyleType == "PAY_ACTION") {
            promoTag = bean.payPromoTag
        } else if (signStyleType == "PAY_SIGN_ACTION") {
            promoTag = bean.paySignPromoTag
        }
    }
    // Logged on every call with a non-null bean, including when the result is null.
    PayLogger.log("${bean.payChannel}(${bean.channelCode}) promoTag=$promoTag")
    return promoTag
}

/** 营销标签 类别提示，为空时用默认文案  */
fun resolvePromoTagPrefix(bean: PayTypeBean?): String {
    // Falls back to the fixed default literal when the prefix is null or empty. In the else branch
    // the bean is already known to be non-null, so the trailing ?: "" only satisfies the non-null
    // return type.
    return if (bean?.promoTagPrefix.isNullOrEmpty()) "悦行特惠" else bean?.promoTagPrefix ?: ""
}

/** 营销标签（促销后、优惠金额等） 组合优先   */
fun PayTypeBean.pickPromoTagTop(action: String, composeBean: PayTypeBean?): String? {
    // An active compose switch hides the top tag entirely, whatever the action.
    if (composeBean?.composePaySwitch == true) {
        return null
    }
    if (action == "PAY_ACTION") {
        return payPromoTagTop
    } else if (action == "PAY_SIGN_ACTION") {
        return paySignPromoTagTop
    }
    return null
}

/**
 * Returns the amount actually charged. That is the compose total when compose is on, otherwise the
 * action's real amount. The caller's paramsAmount is returned when the bean is null or the picked
 * value is null or empty. E.g. PAY_ACTION with realAmount "90" and paramsAmount "100" gives "90";
 * with realAmount empty it gives "100".
 */
fun pickRealAmount(
    bean: PayTypeBean?,
    action: String,
    paramsAmount: String,
    composeBean: PayTypeBean?
): String {
    var realAmount = paramsAmount
    if (bean == null) return realAmount
    var amountReal: String? = null
    if (composeBean?.composePaySwitch == true) {
        amountReal = bean.composeTotalRealAmount
    } else if (action == "PAY_ACTION") {
        amountReal = bean.realAmount
    } else if (action == "PAY_SIGN_ACTION") {
        amountReal = bean.paySignRealAmount
    }
    if (!amountReal.isNullOrEmpty()) realAmount = amountReal
    return realAmount
}

/**
 * Unlike the amount pick, compose mode gives no reduction. An empty string is turned into null, so
 * callers need only one check.
 */
fun PayTypeBean.pickReducedAmount(action: String, composeBean: PayTypeBean?): String? {
    var reducedAmount: String? = null
    if (composeBean?.composePaySwitch == true) { // 组合支付不加载 普通优惠
        reducedAmount = null
    } else if (action == "PAY_ACTION") {
        reducedAmount = this.reducedAmount
    } else if (action == "PAY_SIGN_ACTION") {
        reducedAmount = paySignReducedAmount
    }
    return if (reducedAmount.isNullOrEmpty()) null else reducedAmount
}

/**
 * In compose mode only PAY_ACTION has an activity id, which is the compose one. Any other action,
 * including SIGN_WITHHOLD_ACTION outside compose mode, yields null.
 */
fun PayTypeBean.pickMarketingActivityId(
    action: String,
    composeBean: PayTypeBean?
): String? {
    if (composeBean?.composePaySwitch == true) {
        if (action == "PAY_ACTION") {
            return composeMarketingActivityId
        }
        return null
    }
    if (action == "PAY_ACTION") {
        return marketingActivityId
    } else if (action == "PAY_SIGN_ACTION") {
        return paySignMarketingActivityId
    }
    return null
}

/**
 * Follows the same compose and action rules as pickMarketingActivityId, reading the marketing type
 * fields instead.
 */
fun PayTypeBean.pickMarketingType(action: String, composeBean: PayTypeBean?): String? {
    if (composeBean?.composePaySwitch == true) {
        if (action == "PAY_ACTION") {
            return composeMarketingType
        }
        return null
    }
    if (action == "PAY_ACTION") {
        return marketingType
    } else if (action == "PAY_SIGN_ACTION") {
        return paySignMarketingType
    }
    return null
}

/**
 * Compose mode has no promo type at all. Activity id and marketing type, by contrast, keep a
 * compose value for PAY_ACTION.
 */
fun PayTypeBean.pickPromoType(action: String, composeBean: PayTypeBean?): Int? {
    if (composeBean?.composePaySwitch == true) {
        return null
    }
    if (action == "PAY_ACTION") {
        return promoType
    } else if (action == "PAY_SIGN_ACTION") {
        return paySignPromoType
    }
    return null
}

/** 是否有营销活动  */
fun PayTypeBean.hasMarketingActivity(action: String, composeBean: PayTypeBean?): Boolean {
    // An empty id counts as no activity. The double-button branch of buildMarketingInfo uses this
    // to hide the agreement guide text.
    return !pickMarketingActivityId(action, composeBean).isNullOrEmpty()
}

/** 返回 签约/代扣 协议前引导语  */
private fun pickAgreementGuideText(
    bean: PayTypeBean,
    signAction: String,
    composeBean: PayTypeBean?
): String? {
    if (composeBean?.composePaySwitch == true) {
        // 组合支付 使用通用的 签约引导语
        return bean.agreementGuideText
    }
    if (signAction == "PAY_SIGN_ACTION") {
        // 优先级：
        // 1.有PAY_SIGN的引导语 展示PAY_SIGN的
        // 2.没有PAY_SIGN的 用通用的
        return if (bean.paySignAgreementGuideText.isNullOrEmpty()) {
            bean.agreementGuideText
        } else {
            bean.paySignAgreementGuideText
        }
    } else if (signAction == "SIGN_WITHHOLD_ACTION") {
        // 用通用的
        return bean.agreementGuideText
    }
    // PAY_ACTION and any unknown action get no guide text outside compose mode.
    return null
}

/** 返回 最终签约动作  */
fun PayTypeBean.resolveSignAction(lastSign: Boolean, isSignWithhold: Boolean): String {
    val bean = this
    // With lastSign the bean's stored sign state is used; otherwise the caller's isSignWithhold
    // flag is used. Either way it only feeds canAgreement, which only the NONE branch reads.
    val signState = if (lastSign) bean.signState else isSignWithhold
    val canAgreement = (!signState && (bean.supportAgreement || bean.supportWxpayScore))
    val type = bean.getSignStyle(lastSign, isSignWithhold)
    // The when is an expression without else, so these three SignStyleType cases are exhaustive.
    // E.g. SINGLE_BTN with no agreement channel and switchStates true gives SIGN_WITHHOLD_ACTION;
    // with a channel it gives PAY_SIGN_ACTION.
    val js: String = when (type) {
        SignStyleType.DOUBLE_BTN -> {
            // 双按钮
            if (bean.agreementActionInfo.payGuideSign && !bean.agreementChannelCode.isNullOrEmpty()) {
                "PAY_SIGN_ACTION"
            } else {
                "PAY_ACTION"
            }
        }

        SignStyleType.SINGLE_BTN -> {
            // 单按钮 按开关状态决定 代扣签约 / 签约支付
            if (bean.agreementChannelCode.isNullOrEmpty()) {
                if (bean.switchStates) "SIGN_WITHHOLD_ACTION" else "PAY_ACTION"
            } else {
                if (bean.switchStates) "PAY_SIGN_ACTION" else "PAY_ACTION"
            }
        }

        SignStyleType.NONE -> {
            // Pay-and-sign requires all of these: button model 1, the agreement tag hidden, a
            // non-empty channel, and an unsigned state with supportAgreement or supportWxpayScore
            // set.
            if (bean.agreementButtonModel == 1
                && !bean.agreementActionInfo.showAgreementTag
                && !bean.agreementChannelCode.isNullOrEmpty()
                && canAgreement) { // 签约支付
                "PAY_SIGN_ACTION"
            } else  // 直接支付
                "PAY_ACTION"
        }
    }
    return js
}

/**
 * With a null bean both amounts are paramsAmount and every other field keeps MarketingInfo's
 * defaults. Otherwise the sign style and action are computed once and reused, then the
 * style-specific sign tips and top tag are chosen. buildMarketingInfoWithAction then fills amounts
 * and button texts, and the common fields are copied last. isShowAnyWay is passed on as
 * hasAgreementInfo.
 */
fun buildMarketingInfo(
    bean: PayTypeBean?,
    lastSign: Boolean,
    isSignWithhold: Boolean,
    composeBean: PayTypeBean?,
    paramsAmount: String,
    isShowAnyWay: Boolean,
    isFirstLaunch: Boolean
): MarketingInfo {
    val comingInfo = MarketingInfo()
    if (bean == null) {
        comingInfo.beforeAmount = paramsAmount
        comingInfo.afterAmount = paramsAmount
        return comingInfo
    }
    //==================条件walkthrough=====================
    val signType = bean.getSignStyle(lastSign, isSignWithhold)
    val signAction = bean.resolveSignAction(lastSign, isSignWithhold)
    //==================个性化的field设置=====================
    var signTipsHello: String? = null
    var promoTagTop: String? = null
    when (signType) {
        SignStyleType.DOUBLE_BTN -> {
            // 双按钮 没有营销活动 才展示签约文案
            signTipsHello =
                if (bean.hasMarketingActivity(signAction, composeBean)) null else bean.agreementGuideText
            promoTagTop = bean.pickPromoTagTop(signAction, composeBean)
            if (promoTagTop.isNullOrEmpty()) {
                promoTagTop = bean.pickPromoTagTop("SIGN_WITHHOLD_ACTION", composeBean)
            }
        }

        SignStyleType.SINGLE_BTN -> {
            // The guide text follows the agreement channel rather than signAction. So it is chosen
            // even while the switch is off and the action is PAY_ACTION.
            if (bean.agreementChannelCode.isNullOrEmpty()) {
                signTipsHello =
                    pickAgreementGuideText(bean, "SIGN_WITHHOLD_ACTION", composeBean)
            } else {
                signTipsHello =
                    pickAgreementGuideText(bean, "PAY_SIGN_ACTION", composeBean)
            }
            promoTagTop = bean.pickPromoTagTop(signAction, composeBean)
        }

        SignStyleType.NONE -> {
            promoTagTop = bean.pickPromoTagTop(signAction, composeBean)
        }
    }

    //==================标准信息设置 / 营销（优惠 折扣）=====================
    buildMarketingInfoWithAction(bean, comingInfo, signAction, composeBean, paramsAmount, isShowAnyWay, signType)
    comingInfo.promoTagTop = promoTagTop
    comingInfo.promoTagPrefix = resolvePromoTagPrefix(bean)
    //==================签约=====================
    comingInfo.signTips = signTipsHello
    comingInfo.signBtnTitle = bean.signButtonTitle // 小签约按钮 文案
    comingInfo.agreementText = bean.agreementText
    comingInfo.signDisplayType = signType
    // Logging is skipped on first launch. The JSON snapshot is taken only after every field has
    // been set.
    if (!isFirstLaunch) {
        PayLogger.log("营销信息: " + JsonUtils2.toJson(comingInfo))
    }

    return comingInfo
}

/** 按签约动作设置金额、营销信息与支付按钮文案  */
private fun buildMarketingInfoWithAction(
    bean: PayTypeBean,
    marketingInfo: MarketingInfo,
    signAction: String,
    composeBean: PayTypeBean?,
    paramsAmount: String,
    hasAgreementInfo: Boolean,
    signDisplayType: SignStyleType
) {
    var reducedAmount: String? = null

    var finallyPayBtnText: String? = null
    var finallyPayBtnTitle: String? = null
    // 加入组合支付判断
    val isComposeSelect = composeBean?.composePaySwitch == true
    // In compose mode no reduction, button title or button text is taken from the bean. The
    // charged amount still comes from the compose total via pickRealAmount. SIGN_WITHHOLD_ACTION
    // also leaves all three null.
    if (isComposeSelect) {
        reducedAmount = null
        finallyPayBtnText = null
    } else {
        if (signAction == "PAY_ACTION") {
            reducedAmount = bean.reducedAmount
            finallyPayBtnTitle = bean.payButtonTitle
            finallyPayBtnText = bean.payButtonText
        } else if (signAction == "PAY_SIGN_ACTION") {
            reducedAmount = bean.paySignReducedAmount
            finallyPayBtnTitle = bean.paySignButtonTitle
            finallyPayBtnText = bean.paySignButtonText
        }
    }

    marketingInfo.promoType = bean.pickPromoType(signAction, composeBean)
    marketingInfo.marketingType = bean.pickMarketingType(signAction, composeBean)
    marketingInfo.marketingActivityId =
        bean.pickMarketingActivityId(signAction, composeBean)
    marketingInfo.beforeAmount = paramsAmount  // 订单金额
    // afterAmount must be set before setPayBtn runs, because the agreement title and the default
    // title both format it.
    marketingInfo.afterAmount = pickRealAmount(bean, signAction, paramsAmount, composeBean)

    // hasPromo has three states: true means an activity with a reduction, false an activity
    // without one, and null no activity. The supportOpenHelloHuabeiMonthly case is checked first,
    // then hasAgreementInfo, then the regular titles.
    val setPayBtn = { hasPromo: Boolean? ->
        if (bean.supportOpenHelloHuabeiMonthly == true) {  // 开通花呗的paytype
            marketingInfo.payBtnTitle = "立即开通"
            marketingInfo.priceLineAmount = null
        } else if (hasAgreementInfo) {
            marketingInfo.payBtnTitle =
                "同意协议并支付¥" + StringFormatUtils.normalizeAmount(marketingInfo.afterAmount)
            if (hasPromo == true) {
                // The price line shows the normalized order amount only when a reduction exists.
                marketingInfo.priceLineAmount = StringFormatUtils.normalizeAmount(paramsAmount)
            } else {
                marketingInfo.priceLineAmount = null
            }
        } else {
            // Double-button layouts rewrite the bean's title by replacing one literal with
            // another, case-sensitively, so the rest of the title, such as an amount, is kept.
            val jsYiKou: Boolean = (signDisplayType === SignStyleType.DOUBLE_BTN)

            if (hasPromo != null) {
                marketingInfo.payBtnTitle = if (jsYiKou) finallyPayBtnTitle?.replace(
                    "立即支付",
                    "直接支付",
                    ignoreCase = false
                ) else finallyPayBtnTitle
            } else {
                // With no activity, the title is built locally from a literal, the ¥ sign and the
                // normalized real amount, instead of using the bean's title.
                marketingInfo.payBtnTitle = ((if (jsYiKou) "直接支付" else "立即支付") + "¥"
                        + StringFormatUtils.normalizeAmount(marketingInfo.afterAmount))
            }
            marketingInfo.priceLineAmount = null
        }
    }


    // Activity presence comes from the id picked above, so in compose mode only PAY_ACTION can
    // reach the promo branches.
    if (!marketingInfo.marketingActivityId.isNullOrEmpty()) {
        // 有营销
        if (!reducedAmount.isNullOrEmpty()) { // 有优惠金额
            marketingInfo.reducedAmount = reducedAmount
            setPayBtn.invoke(true)
            marketingInfo.payBtnTips = null
        } else {
            marketingInfo.reducedAmount = null
            setPayBtn.invoke(false)
            // The bean's button text becomes a tip only when there is no reduction and the style
            // is not double-button.
            marketingInfo.payBtnTips =
                if (signDisplayType === SignStyleType.DOUBLE_BTN) null else finallyPayBtnText
        }
    } else {
        marketingInfo.reducedAmount = null
        setPayBtn.invoke(null)
        marketingInfo.payBtnTips = null

    }
}

/*
 * Turns a cashier's payment-channel state into analytics business fields on a BaseUbtEvent: a
 * payScheme JSON of the shown and folded channels, discount and marketing fields, agreement and
 * sign fields, channel and balance fields, and merchant-balance flags. Each put method takes the
 * event and writes keys with putBusinessInfo, or with putBusinessInfoIfPresent for values that may
 * be absent. putPayChannelInfo calls buildPaySchema. buildPaySchema uses hasOverlappingChannel to
 * decide whether the fold entries appear, and buildChannelParams or buildFoldChannelParams to
 * build each entry. The sign style from getSignStyle decides the button texts, the switch state,
 * the sign mode and which discount group putDiscountInfo reports.
 */
package com.cytavel.allpay.utils

import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.base.ext.getSignStyle
import com.cytavel.allpay.base.ext.hasMarketingActivity
import com.cytavel.allpay.base.ext.pickMarketingActivityId
import com.cytavel.allpay.base.ext.pickPromoTag
import com.cytavel.allpay.base.ext.pickPromoTagTop
import com.cytavel.allpay.base.ext.pickPromptTag
import com.cytavel.allpay.base.ext.pickRealAmount
import com.cytavel.allpay.base.ext.pickReducedAmount
import com.cytavel.allpay.base.ext.resolveAgreementChannel
import com.cytavel.allpay.base.ext.resolvePromoTagPrefix
import com.cytavel.allpay.base.ext.resolveSignAction
import com.cytavel.allpay.base.ext.putBusinessInfoIfPresent
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * Holds no fields, so its methods share no state between calls and can be called in any order.
 */
object PayTypeUtils {

    // ========== payScheme ==========

    /**
     * 构建 payScheme JSON 字符串
     */
    fun buildPaySchema(
        supportMultiSign: Boolean,
        signState: Boolean,
        currentChannel: PayTypeBean?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelInfo: MoreChannelInfo?
    ): String {
        // hasOverlap is also true when the fold list is empty. Example: show [A,B] and fold [B,C]
        // gives entries A,B only. Show [A] and fold [C] gives A, then the -1 fold entry, then C.
        val hasOverlap = hasOverlappingChannel(showChannelList, foldPayChannelList)
        val list = mutableListOf<Map<String, String>>()

        // 平铺展示通道
        showChannelList.forEach { channel ->
            list.add(buildChannelParams(supportMultiSign, signState, currentChannel, channel, false))
        }

        // 折叠入口 channelCode=-1（仅在非重叠时添加）
        if (!hasOverlap && foldPayChannelList.isNotEmpty()) {
            // Entry order is fixed: shown channels, then the single fold entry, then the folded
            // channels, each in list order.
            list.add(buildFoldChannelParams(moreChannelInfo))
        }

        // 折叠列表通道
        if (!hasOverlap) {
            foldPayChannelList.forEach { channel ->
                list.add(buildChannelParams(supportMultiSign, signState, currentChannel, channel, true))
            }
        }

        // The result is a JSON array of flat string maps; an empty show list with an overlapping
        // or empty fold list serializes an empty array.
        return JsonUtils2.toJson(list)
    }

    // 折叠列表为空或与平铺列表有相同渠道时返回 true
    fun hasOverlappingChannel(
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>
    ): Boolean {
        // An empty fold list is reported as overlapping, so buildPaySchema adds neither the fold
        // entry nor any folded channels.
        if (foldPayChannelList.isEmpty()) return true
        // Compares every pair by channelCode with Kotlin ==, so two channels whose codes are both
        // null also count as overlapping.
        return showChannelList.any { show ->
            foldPayChannelList.any { fold -> fold.channelCode == show.channelCode }
        }
    }

    fun resolveChannelCode(
        isSign: Boolean?,
        currentChannel: PayTypeBean,
        supportMultiSign: Boolean,
        signState: Boolean
    ): String {
        // Only an explicit false takes the channel's own code, or an empty string when it is null;
        // null and true both go through resolveAgreementChannel.
        if (isSign == false) {
            return currentChannel.channelCode ?: ""
        }
        // Only the second component of the returned pair is used.
        val (_, channelCode) = currentChannel.resolveAgreementChannel(supportMultiSign, signState)
        return channelCode
    }

    // ========== 支付按钮文案 ==========

    /**
     * 获取支付按钮文案（DOUBLE_BTN→"直接支付"，其余→"去支付"）
     */
    fun getPayButtonText(
        supportMultiSign: Boolean,
        signState: Boolean,
        currentChannel: PayTypeBean?
    ): String {
        // Only DOUBLE_BTN gets the first text; every other style returned gets the second.
        val signStyle = currentChannel.getSignStyle(supportMultiSign, signState)
        return if (signStyle == SignStyleType.DOUBLE_BTN) "直接支付" else "去支付"
    }

    // ========== 协议文案 ==========

    /**
     * 构建协议按钮文案
     */
    private fun buildSignButtonText(
        supportMultiSign: Boolean,
        signState: Boolean,
        currentChannel: PayTypeBean?
    ): String? {
        val signStyle = currentChannel.getSignStyle(supportMultiSign, signState)
        // Null channel fields become empty strings, so DOUBLE_BTN can produce "()" when both are
        // missing.
        val agreementText = currentChannel?.agreementText ?: ""
        val signButtonTitle = currentChannel?.signButtonTitle ?: ""
        return when (signStyle) {
            SignStyleType.SINGLE_BTN -> agreementText
            // Example: title "X" and agreement text "Y" give "X(Y)". A null result makes
            // putAgreementButtonInfo skip the agreementButtonText key.
            SignStyleType.DOUBLE_BTN -> "$signButtonTitle($agreementText)"
            else -> null
        }
    }

    /**
     * 获取支持协议开关状态（ON/OFF）
     */
    private fun getAgreementSwitchState(
        supportMultiSign: Boolean,
        signState: Boolean,
        currentChannel: PayTypeBean?
    ): String {
        // "NONE" covers both a null channel and any style other than SINGLE_BTN; only SINGLE_BTN
        // reports the channel's switchStates as ON or OFF.
        if (currentChannel == null) return "NONE"
        val signStyle = currentChannel.getSignStyle(supportMultiSign, signState)
        if (signStyle != SignStyleType.SINGLE_BTN) return "NONE"
        return if (currentChannel.switchStates) "ON" else "OFF"
    }

    // ========== 营销/折扣标识 ==========

    fun resolveMarketingActivityId(
        currentChannel: PayTypeBean?,
        data: PayTypeData?
    ): String? {
        // The channel's id wins only when it is non-empty; null or empty falls back to the data
        // id, which can itself be null or empty.
        return currentChannel?.marketingActivityId.takeIf { !it.isNullOrEmpty() }
            ?: data?.marketingActivityId
    }

    /**
     * 查找渠道在列表中的位置
     */
    fun findChannelIndex(currentChannel: PayTypeBean, showChannelList: List<PayTypeBean>): Int? {
        // A channel matches on its own code or on any sub-channel's code, and the first match
        // wins. Example: list [A, B with sub C] and current C gives 1; no match gives null instead
        // of -1.
        return showChannelList.indexOfFirst { item ->
            item.channelCode == currentChannel.channelCode ||
                item.subChannelList?.any { it.channelCode == currentChannel.channelCode } == true
        }.takeIf { it != -1 }
    }

    /**
     * 优惠类型：固定金额或随机区间
     */
    private fun getDiscountType(
        actionType: String,
        currentChannel: PayTypeBean?,
        composeBean: PayTypeBean?
    ): String? {
        // Returns null when the channel is null or hasMarketingActivity is false. Otherwise a
        // non-empty reduced amount selects the fixed-amount label, and a null or empty one selects
        // the random-range label.
        return currentChannel?.takeIf { it.hasMarketingActivity(actionType, composeBean) }?.let {
            val reducedAmount = it.pickReducedAmount(actionType, composeBean)
            if (!reducedAmount.isNullOrEmpty()) "固定金额" else "随机区间"
        }
    }

    // ========== UBT 埋点字段填充 ==========

    fun putDiscountInfo(
        ubtEvent: BaseUbtEvent,
        isSign: Boolean?,
        supportMultiSign: Boolean,
        signState: Boolean,
        composeBean: PayTypeBean?,
        currentChannel: PayTypeBean?,
        paramsAmount: String
    ) {
        // Falls back to "PAY_ACTION" when the channel is null or resolveSignAction yields null.
        val action = currentChannel?.resolveSignAction(supportMultiSign, signState)
            ?: "PAY_ACTION"

        ubtEvent.putBusinessInfoIfPresent(
            "cashier_tehui_text",
            currentChannel?.pickPromoTagTop(action, composeBean)
        )

        val signStyle = currentChannel.getSignStyle(supportMultiSign, signState)

        // 始终预取两组数据
        val signMarketingActivityId = currentChannel?.pickMarketingActivityId(
            "SIGN_WITHHOLD_ACTION",
            composeBean
        )
        val signReducedAmount = currentChannel?.pickReducedAmount(
            "SIGN_WITHHOLD_ACTION",
            composeBean
        )
        // pickRealAmount is called as a plain function with a possibly null channel, unlike the
        // extension calls around it.
        val signBehindAmount = pickRealAmount(
            currentChannel,
            "SIGN_WITHHOLD_ACTION",
            paramsAmount,
            composeBean
        )
        val signDiscountType = getDiscountType(
            "SIGN_WITHHOLD_ACTION",
            currentChannel,
            composeBean
        )
        val payMarketingActivityId = currentChannel?.pickMarketingActivityId(
            action,
            composeBean
        )
        val payReducedAmount = currentChannel?.pickReducedAmount(action, composeBean)
        val payBehindAmount = pickRealAmount(currentChannel, action, paramsAmount, composeBean)
        val payDiscountType = getDiscountType(action, currentChannel, composeBean)

        // isSign picks which prefetched group is reported: null decides by sign style; true
        // reports the action group with actualPayAmount; false reports the SIGN_WITHHOLD_ACTION
        // group under the same plain keys.
        when {
            isSign == null -> {
                // Trace: SINGLE_BTN with action SIGN_WITHHOLD_ACTION reports only the sign group,
                // and SINGLE_BTN with any other action reports only the pay group. DOUBLE_BTN
                // reports both, NONE reports only the pay group, and any other style reports
                // neither.
                val hasPayMarketingActivity = when (signStyle) {
                    SignStyleType.SINGLE_BTN -> action != "SIGN_WITHHOLD_ACTION"
                    SignStyleType.DOUBLE_BTN, SignStyleType.NONE -> true
                    else -> false
                }
                val hasSignMarketingActivity = signStyle == SignStyleType.DOUBLE_BTN ||
                    (signStyle == SignStyleType.SINGLE_BTN &&
                        action == "SIGN_WITHHOLD_ACTION")

                if (hasPayMarketingActivity) {
                    ubtEvent.putBusinessInfoIfPresent("discountId", payMarketingActivityId)
                    ubtEvent.putBusinessInfoIfPresent("cashier_tehui_type", payDiscountType)
                    ubtEvent.putBusinessInfoIfPresent("discountAmount", payReducedAmount)
                }
                // The sign group uses its own keys (discountIdSign, cashier_tehui_type_scene,
                // discountAmountSign), so it can sit beside the pay group in one event.
                if (hasSignMarketingActivity) {
                    ubtEvent.putBusinessInfoIfPresent(
                        "discountIdSign",
                        signMarketingActivityId
                    )
                    ubtEvent.putBusinessInfoIfPresent(
                        "cashier_tehui_type_scene",
                        signDiscountType
                    )
                    ubtEvent.putBusinessInfoIfPresent(
                        "discountAmountSign",
                        signReducedAmount
                    )
                }
            }

            // Null was handled by the first branch, so isSign is smart-cast to true here.
            isSign -> {
                ubtEvent.putBusinessInfoIfPresent("discountId", payMarketingActivityId)
                ubtEvent.putBusinessInfoIfPresent("cashier_tehui_type", payDiscountType)
                ubtEvent.putBusinessInfoIfPresent("discountAmount", payReducedAmount)
                // actualPayAmount is written only when isSign is non-null.
                ubtEvent.putBusinessInfoIfPresent("actualPayAmount", payBehindAmount)
            }

            else -> {
                ubtEvent.putBusinessInfoIfPresent(
                    "discountId",
                    signMarketingActivityId
                )
                ubtEvent.putBusinessInfoIfPresent(
                    "cashier_tehui_type",
                    signDiscountType
                )
                ubtEvent.putBusinessInfoIfPresent(
                    "discountAmount",
                    signReducedAmount
                )
                ubtEvent.putBusinessInfoIfPresent(
                    "actualPayAmount",
                    signBehindAmount
                )
            }
        }
    }

    fun putAgreementButtonInfo(
        ubtEvent: BaseUbtEvent,
        isSign: Boolean?,
        supportMultiSign: Boolean,
        signState: Boolean,
        currentChannel: PayTypeBean?
    ) {
        // The button text key is written only for SINGLE_BTN and DOUBLE_BTN styles.
        val buttonText = buildSignButtonText(supportMultiSign, signState, currentChannel)
        if (buttonText != null) {
            ubtEvent.putBusinessInfo("agreementButtonText", buttonText)
        }

        // A null isSign leaves payButtonType out of the event.
        val payButtonType = when (isSign) {
            false -> "0"
            true -> "1"
            else -> null
        }
        if (payButtonType != null) {
            ubtEvent.putBusinessInfo("payButtonType", payButtonType)
        }
    }

    fun putSignInfo(
        ubtEvent: BaseUbtEvent,
        data: PayTypeData?,
        currentChannel: PayTypeBean?,
        supportHelloPay: Boolean
    ) {
        // Null data is read as false for both flags, and getAgreementSwitchState and getSignStyle
        // receive these derived values.
        val signState = data?.signState == true
        val supportMultiSign = data?.supportMultiSign == true
        val info = currentChannel?.agreementActionInfo

        val agreementPaySwitch = getAgreementSwitchState(
            supportMultiSign,
            signState,
            currentChannel
        )
        val signStyleType = currentChannel.getSignStyle(
            supportMultiSign,
            signState
        )
        // agreementSignMode is written as an Int (1 or 2), while signStatus is a "true" or "false"
        // string; consumers see mixed value types.
        val agreementSignMode = when (signStyleType) {
            SignStyleType.SINGLE_BTN -> 1
            SignStyleType.DOUBLE_BTN -> 2
            else -> null
        }
        val agreementSignGuidanceCopy = currentChannel?.agreementGuideText

        ubtEvent.apply {
            putBusinessInfo("signStatus", signState.toString())
            putBusinessInfo("AgreementPaySwitch", agreementPaySwitch)
            if (agreementSignMode != null) {
                putBusinessInfo("agreementSignMode", agreementSignMode)
            }
            if (!agreementSignGuidanceCopy.isNullOrEmpty()) {
                putBusinessInfo("agreementSignGuidanceCopy", agreementSignGuidanceCopy)
            }
            // agreemenLimit is written only when an upper limit is present; there is no default.
            info?.agreementAmountUpperLimit?.let {
                putBusinessInfo("agreemenLimit", it)
            }
            // These three flags are always written as Int 1 or 0; a null channel or null
            // agreementActionInfo gives 0.
            putBusinessInfo(
                "payGuideSign",
                if (info?.payGuideSign == true) 1 else 0
            )
            putBusinessInfo(
                "agreementTagDefaultOpen",
                if (info?.agreementTagDefaultOpen == true) 1 else 0
            )
            putBusinessInfo(
                "showAgreementTag",
                if (info?.showAgreementTag == true) 1 else 0
            )

            // The Hello fields are written only when supportHelloPay is set. isYuefuActivated
            // comes from the first channel whose code matches either Hello code, and is omitted
            // when none matches.
            if (supportHelloPay) {
                val supportWxpayScore = currentChannel?.supportWxpayScore == true
                val supportAgreement = currentChannel?.supportAgreement == true
                putBusinessInfo("wxScoreSupportAgreement", supportWxpayScore.toString())
                putBusinessInfo("supportAgreement", supportAgreement.toString())
                val helloChannel = data?.channelList?.firstOrNull {
                    it.channelCode == PayTypeEnum.HELLO_MONTH.channelCode ||
                        it.channelCode == PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode
                }
                helloChannel?.let {
                    putBusinessInfo(
                        "isYuefuActivated",
                        if (it.supportOpenHelloHuabeiMonthly == null) 1 else 0
                    )
                }
            }

            // With null data neither support key is written.
            if (data != null) {
                val canSignChannels = data.canSignChannels()
                putBusinessInfo("isSupportAgreement", if (canSignChannels) "1" else "0")
                putBusinessInfo(
                    "isSupportMoreChannelSign",
                    if (data.supportMultiSign) "1" else "0"
                )
            }
        }
    }

    fun putPayChannelInfo(
        ubtEvent: BaseUbtEvent,
        data: PayTypeData?,
        currentChannel: PayTypeBean?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        balanceBean: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // balanceBean, not currentChannel, is passed as the current channel, so the scheme's
        // prompt and promo tags are resolved against balanceBean.
        val paySchema = buildPaySchema(
            data?.supportMultiSign == true,
            data?.signState == true,
            balanceBean,
            showChannelList,
            foldPayChannelList,
            moreChannelInfo
        )
        ubtEvent.apply {
            putBusinessInfo("payScheme", paySchema)
            // pay_scheme_id and discountText are always written, as empty strings when data or the
            // field is null.
            putBusinessInfo("pay_scheme_id", data?.payProjectGuid ?: "")
            putBusinessInfo("discountText", data?.foldPromptTag ?: "")

            resolveMarketingActivityId(currentChannel, data)?.takeIf {
                it.isNotEmpty()
            }?.let {
                putBusinessInfo("DiscountTag", it)
            }

            // Every balance channel, or channel coded ALL_BALANCE_PAY, writes user_balance in list
            // order. balanceBean then writes the same key once more after the loop.
            data?.channelList?.let { channels ->
                channels.forEach { channel ->
                    if (channel.isBalanceChannel ||
                        channel.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
                    ) {
                        putBusinessInfo("user_balance", channel.accountBalance ?: "")
                    }
                }
            }

            balanceBean?.let {
                putBusinessInfo("user_balance", it.accountBalance ?: "")
            }

            // Each top-up key is written only when its value is non-null.
            data?.topChannelInfo?.topChannelStrategy?.let {
                putBusinessInfo("topupStrategyIndex", it)
            }
            data?.topChannelInfo?.topChannelCode?.let {
                putBusinessInfo("topupChanelcode", it)
            }
        }
    }

    fun putMerchantBalanceInfo(
        ubtEvent: BaseUbtEvent,
        payChannelData: PayTypeData
    ) {
        // Both flags come from channelList; a null or empty list gives "0" for both.
        ubtEvent.putBusinessInfo(
            "isSupportMerchantBalance",
            if (payChannelData.channelList.supportsMerchantBalance()) "1" else "0"
        )
        ubtEvent.putBusinessInfo(
            "isSignMerchantBalance",
            if (payChannelData.channelList.isMerchantBalanceSigned()) "1" else "0"
        )
    }

    /**
     * 是否存在可签约协议的渠道（多通道签约时只看未签约的渠道，否则要求整体未签约）
     */
    private fun PayTypeData.canSignChannels(): Boolean {
        // With multi-sign, a channel counts only if it supports agreement or the wx score and is
        // not signed itself. Without multi-sign, support alone counts, but the overall signState
        // must be false.
        val canSign: (PayTypeBean) -> Boolean = if (supportMultiSign) {
            { channel -> (channel.supportAgreement || channel.supportWxpayScore) && !channel.signState }
        } else {
            { channel -> channel.supportAgreement || channel.supportWxpayScore }
        }
        // A channel with a non-empty subChannelList is judged only by its sub-channels; its own
        // flags are ignored.
        val hasSignableChannel = channelList?.any { channel ->
            (channel.subChannelList.isNullOrEmpty() && canSign(channel)) ||
                channel.subChannelList?.any { canSign(it) } == true
        } == true
        // Example: supportMultiSign false and signState true returns false whatever the channels
        // support.
        return if (supportMultiSign) hasSignableChannel else !signState && hasSignableChannel
    }

    private fun List<PayTypeBean>?.supportsMerchantBalance(): Boolean {
        if (this == null || isEmpty()) return false
        return any { it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode }
    }

    private fun List<PayTypeBean>?.isMerchantBalanceSigned(): Boolean {
        if (this == null || isEmpty()) return false
        // Only the first ALL_BALANCE_PAY channel is checked; if none exists the result is false.
        val balanceChannel = firstOrNull {
            it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
        } ?: return false
        // The balance counts as signed when needGuidUseSettleBal is false.
        return !balanceChannel.needGuidUseSettleBal
    }

    /**
     * 组合支付选中时取组合提示标签，否则取普通提示标签
     */
    private fun getPromptText(currentChannel: PayTypeBean?, channel: PayTypeBean): String? {
        val everyChecked = currentChannel?.composeIvSelected == true
        return if (channel.isSupportComposePay && everyChecked) {
            channel.composePromptTag
        } else {
            channel.promptTag
        }
    }

    /**
     * 构建单个渠道的 payScheme 参数
     */
    private fun buildChannelParams(
        supportMultiSign: Boolean,
        signState: Boolean,
        currentChannel: PayTypeBean?,
        channel: PayTypeBean,
        isFold: Boolean
    ): Map<String, String> {
        return buildMap {
            // Null payChannel or channelCode become empty strings, so both keys are always
            // present.
            put("channel", channel.payChannel ?: "")
            put("channelCode", channel.channelCode ?: "")
            // promptTag is omitted when the picked tag is null or empty.
            pickPromptTag(channel, currentChannel)?.let {
                if (it.isNotEmpty()) {
                    put("promptTag", it)
                }
            }
            val pickPromoTag = pickPromoTag(channel, supportMultiSign, signState, currentChannel)
            if (pickPromoTag?.isNotEmpty() == true) {
                // Joins the prefix and the tag with a full-width bar. Example: prefix "P" and tag
                // "T" give "P｜T". An empty prefix still gives "｜T".
                put(
                    "payPromoTag",
                    "${resolvePromoTagPrefix(channel)}｜$pickPromoTag"
                )
            }
            // Only the two Hello channel codes carry isYuefuActivated; it is 1 when
            // supportOpenHelloHuabeiMonthly is null and 0 otherwise.
            if (channel.channelCode == PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode ||
                channel.channelCode == PayTypeEnum.HELLO_MONTH.channelCode
            ) {
                put(
                    "isYuefuActivated",
                    if (channel.supportOpenHelloHuabeiMonthly == null) "1" else "0"
                )
            }
            // Marks entries that came from the fold list; shown channels get "0".
            put("isFold", if (isFold) "1" else "0")
        }
    }

    /**
     * 折叠渠道
     */
    private fun buildFoldChannelParams(moreChannelInfo: MoreChannelInfo?): Map<String, String> {
        return buildMap {
            put("channel", moreChannelInfo?.title ?: "")
            // The fold entry has the fixed code "-1" and isFold "0". Its other fields fall back to
            // empty strings when moreChannelInfo is null, so all five keys are always present.
            put("channelCode", "-1")
            put("promptTag", moreChannelInfo?.foldPromptTag ?: "")
            put("payPromoTag", moreChannelInfo?.displayTag ?: "")
            put("isFold", "0")
        }
    }
}

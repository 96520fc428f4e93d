/*
 * Holds the cashier's channel list, signing flags and marketing text, read by Jackson with unknown
 * JSON properties ignored. fixSignSwitchStatus rewrites each channel's switch state in place and
 * returns this object for chaining. hasSupportSignChannel checks the channel list, while
 * isDefaultOpenSign reads a deprecated top-level flag.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PayTypeData : Serializable {
    var channelList: List<PayTypeBean>? = null

    var sceneType: String? = null

    var extraInfos: Map<String, String>? = null

    //复合渠道配置
    var composeSwitch = false
    var openCompose = false
    var composeChannel: PayTypeBean? = null
    var supportMultiSign = false
    //签约配置
    var signState = false // 用户签约状态
    @Deprecated("转移到渠道配置中")
    var defaultAutoPaySwitch: Boolean = false
    @Deprecated("转移到渠道配置中")
    var defaultOpenAgreement: Boolean = false // 预签约后默认是否勾选了免密签约

    //营销活动
    var marketingActivityId: String = ""
    var marketingType: String = ""

    //营销 - 展示文案
    var activityDisplayText: String = ""
    //营销 - 引导文案
    var activityGuideText: String = ""

    //是否有活动弹窗
    var hasActivityPop: Boolean = false

    //支付按钮文案
    var payButtonText: String = ""

    //更多支付方式的文案
    var moreChannelTip: String? = "更多支付方式"

    //签约用的支付流水号
    var paySignOrderNo: String = ""

    //收银台默认展示和最多展示的数量
    var defaultPreCashierShowCount: Int = 1
    var mostPreCashierShowCount: Int = 1

    var topChannelInfo: TopChannelInfo? = null

    var foldPromptTag: String? = "" // 营销标签

    var payProjectGuid: String? = "" // 支付项目的guid

    var clientStyle: String? = "" // 支付方式的展现样式

    var reducedAmount: String? = ""// 优惠金额

    var realAmount: String? = "" // 实付金额

    /**
     * Overwrites earlier switch states, and a channel with no agreement info or a null tag ends up
     * false. A null channelList is a no-op.
     */
    fun fixSignSwitchStatus(): PayTypeData {
        channelList?.forEach {
            it.switchStates = it.agreementActionInfo?.agreementTagDefaultOpen == true
        }
        return this
    }

    /**
     * True only if channelList is non-null and at least one channel has supportAgreement set.
     */
    fun hasSupportSignChannel(): Boolean {
        return channelList?.find { it.supportAgreement } != null
    }

    /**
     * Reads the deprecated flag, not any per-channel setting.
     */
    fun isDefaultOpenSign() = defaultOpenAgreement
}

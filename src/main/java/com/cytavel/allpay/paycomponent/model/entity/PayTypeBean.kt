/*
 * Models one selectable payment channel in the pay list, filled from JSON by Jackson and shown as
 * a row in a multi-type adapter, which reads getItemType to pick the layout. Most fields are plain
 * server data: amounts kept as strings, marketing texts, signing and guide flags, and "compose"
 * fields for paying with a second method. A few computed properties turn channelCode, balance and
 * compose flags into decisions for the UI. Selection state lives here too, with isCheck pushing
 * its value into selected. Serializable lets whole instances, sub-channels included, be passed
 * between screens.
 */
package com.cytavel.allpay.paycomponent.model.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.allpay.utils.NumberUtils
import java.io.Serializable
import java.math.BigDecimal
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * JSON properties with no matching field are skipped instead of failing deserialization, so new
 * server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayTypeBean() : MultiItemEntity, Serializable {

    var number = 0

    var payChannel: String? = ""   //付款方式

    var checkFold: Boolean = false // 是否被折疊起來了

    var foldPromptTagExposure: Boolean = false // 折疊項營銷標籤曝光

    var channelCode: String? = ""   //渠道code

    var fqInfos: List<HuaBeiInfoBean>? = null   //含花呗信息

    var userName: String? = ""

    var path: String? = ""

    var indirectAppId: String? = ""     //其他第三方渠道帶過來的appId

    var extension: HashMap<String, Any>? = null

    var phoneNum: String? = null    //手机号

    var subIconUrl: String? = ""    //icon url

    /**
     * Read by isBalanceEnough, where null is also treated as "0"; it must parse as a BigDecimal or
     * the check returns false.
     */
    var accountBalance: String? = "0" //账户余额

    /**
     * When non-null this server flag decides isBalanceEnough for balance channels outright, and
     * the local balance comparison is skipped.
     */
    var balanceEnough: Boolean? = null    //余额是否充足

    /**
     * A string flag, not a Boolean, with "N" as its default.
     */
    var hasSubChannel: String? = "N"  //是否有子渠道

    /**
     * Children are the same bean type, so each sub-channel carries its own flags, amounts and item
     * type.
     */
    var subChannelList: List<PayTypeBean>? = null     //子渠道

    var needGuidUseSettleBal = false   //是否需要引导调起发起签约

    var guidUseSettleBalText: String? = ""  //导调起发起签约描述文案

    var guidUseSettleBalTitle: String? = ""  //导调起发起签约标题文案

    var icon: String? = ""

    var reducedAmount: String? = ""  //满减/优惠券减少的金额

    /**
     * The paySign-prefixed fields pair with the plain marketing and amount fields of the same
     * name; nothing in this class reads or writes them, so callers decide which set is used.
     */
    var paySignReducedAmount: String? = null //备份原字段

    var realAmount: String? = ""     //实付金额

    var paySignRealAmount: String? = null //备份

    var composeReducedAmount: String? = ""  //使用第二种支付后减少的金额

    var composeTotalRealAmount: String? = "" //第二种支付的实付金额

    var composeRealAmount: String? = ""    //第一种支付的实付金额

    var composePayAmount: String? = ""     //第一种支付的付款金额

    var marketingActivityId: String = ""     //营销ID

    var paySignMarketingActivityId: String? = null //营销ID备份

    var marketingType: String = ""   //营销类型

    var paySignMarketingType: String? = null  //营销类型备份

    @Deprecated(message = "营销2.0之后废弃")
    var activityDisplayText: String = ""

    var composeMarketingActivityId: String = ""

    var composeMarketingType: String = ""

    @Deprecated(message = "营销2.0之后废弃")
    var composeActivityDisplayText: String = ""

    //营销标签 (押金那些)
    var promptTag: String? = ""

    var promptTagUrl: String? = ""

    var composePromptTag: String? = ""

    var composePromptTagUrl: String? = ""

    //新营销字段   支付信息
    /*####################营销信息 start########################*/
    var promoTagPrefix: String? = null     //标签前缀
    var payPromoTag: String? = null     //支付营销标签，:"| 满10随机减3.01元", //拼接有前缀
    var paySignPromoTag: String? = null //备份,
    var payPromoTagTop: String? = null   //支付前置营销标签
    var paySignPromoTagTop: String? = null
    var promoType: Int? = null    //营销费用类型 0：固定费用 1：随机优惠费用 2:根据支付金额自动优惠(不定额)
    var paySignPromoType: Int? = null  //备份
    var payButtonTitle: String? = null    //支付营销按钮类型标识
    var paySignButtonTitle: String? = null //备份
    var payButtonText: String? = null    //支付营销按钮文案
    var paySignButtonText: String? = null //备份
    /*####################营销信息 end########################*/

    var signButtonTitle: String? = ""

    var agreementText: String? = ""

    var agreementGuideText: String = "" //签约引导文案

    var paySignAgreementGuideText: String? = null //备份

    var supportCompose: Boolean = false

    var composeText: String? = ""

    var signState: Boolean = false

    var supportWxpayScore: Boolean = false   //是否支持微信先用后付

    var supportAgreement: Boolean = false  //是否支持四方协议

    /**
     * Holds SIGN_SINGLE_BTN (1) or SIGN_DOUBLE_BTN (2) from the companion object.
     */
    var agreementButtonModel = SIGN_DOUBLE_BTN  //四方协议签约按钮模式

    var agreementActionInfo = AgreementActionInfo()

    var agreementChannelCode: String? = ""

    var alipayOperationInfo: String? = null

    var preConsultId: String? = null

    var agreementOperationInfo: String? = null

    var channelOperationInfoExt: String? = null

    var installExtendInfo: InstallExtendInfo? = null

    /**
     * 是否支持开通花呗月付
     */
    var supportOpenHelloHuabeiMonthly: Boolean? = null
    var openHelloHuabeiMonthlyGuide: String? = null   //开通花呗月付引导文案

    var needGuideBindingCard: Boolean? = null //是否需要引导绑定银行卡
    var guideBindingCardTitle: String? = null   //绑定银行卡引导标题
    var guideBindingCardText: String? = null    //绑定银行卡引导描述

    var signSettleBalTextAfterBindCard: String? = null   //绑卡后文案

    var position: Int = 0

    var switchStates: Boolean = false

    var isSubChannelShow: Boolean = false    //是否展开状态

    /**
     * Setting isCheck also sets selected, but assigning selected directly leaves isCheck
     * unchanged, so the two can differ.
     */
    var isCheck: Boolean = false
        set(value) {
            field = value
            selected = value
        }

    var selected: Boolean = false


    var composePaySwitch: Boolean? = null

    var composeIvSelected: Boolean = false

    /**
     * True only when channelCode equals one of the three balance-pay enum codes; only these
     * channels get a real check in isBalanceEnough.
     */
    val isBalanceChannel: Boolean
        get() = channelCode == PayTypeEnum.BALANCE_PAY.channelCode || channelCode == PayTypeEnum.BALANCE_PAY_020.channelCode || channelCode == PayTypeEnum.BALANCE_PAY_1601.channelCode

    /**
     * True for the Alipay and Alipay mini-program codes, and for any channel that carries a
     * non-empty indirectAppId, whatever its code.
     */
    val isRecommendChannel: Boolean
        get() = channelCode == PayTypeEnum.ALI_PAY.channelCode || channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode || !TextUtils.isEmpty(indirectAppId)

    /**
     * Rows default to PAY_TYPE_ITEM; the secondary constructor or setItemType switches them to
     * another layout such as PAY_TYPE_DISCOUNT.
     */
    private var itemType = PAY_TYPE_ITEM

    constructor(itemType: Int) : this() {
        this.itemType = itemType
    }

    /**
     * Non-balance channels always pass. For balance channels a non-null balanceEnough wins;
     * otherwise payMoney must pass NumberUtils.isNumeric and is compared with accountBalance.
     * Example: balance "10.00" with payMoney "9.50" or "10" gives true, "10.01" gives false.
     */
    fun isBalanceEnough(payMoney: String): Boolean {
        return if (!isBalanceChannel) {
            true
        } else balanceEnough ?: if (!NumberUtils.isNumeric(payMoney)) {
            false
        } else {
            try {
                // Any parse failure here, including an unparsable accountBalance, is caught below
                // and reported as not enough.
                val mMoneyDecimal = BigDecimal(payMoney)
                BigDecimal(accountBalance ?: "0").compareTo(mMoneyDecimal) >= 0
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        }
    }

    /**
     * Both the server's supportCompose flag and the app-side per-channel table must agree before
     * compose pay is offered.
     */
    val isSupportComposePay: Boolean
        get() = supportCompose && appSupportComposePay()


    /**
     * 检查app是否支持混合支付
     */
    private fun appSupportComposePay(): Boolean {
        // The first enum whose channelCode matches supplies its supportCompose value. A code that
        // matches none of them still counts as supported when userName or indirectAppId is
        // non-empty, and otherwise as unsupported; a null channelCode follows the same fallback
        // unless an enum code is null too.
        var support = false
        if (channelCode == PayTypeEnum.ALI_NO_PWD_PAY.channelCode) {
            support = PayTypeEnum.ALI_NO_PWD_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.ALI_PAY.channelCode) {
            support = PayTypeEnum.ALI_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode) {
            support = PayTypeEnum.ALI_PAY_WITH_NBCB.supportCompose
        } else if (channelCode == PayTypeEnum.WECHAT_PAY.channelCode) {
            support = PayTypeEnum.WECHAT_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.WX_PAY_AND_SIGN.channelCode) {
            support = PayTypeEnum.WX_PAY_AND_SIGN.supportCompose
        } else if (channelCode == PayTypeEnum.HUABEIPRE_PAY.channelCode) {
            support = PayTypeEnum.HUABEIPRE_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode) {
            support = PayTypeEnum.HUABEI_PAY_AND_SIGN.supportCompose
        } else if (channelCode == PayTypeEnum.CUQ_PAY.channelCode) {
            support = PayTypeEnum.CUQ_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.CCB_BANK_PAY.channelCode) {
            support = PayTypeEnum.CCB_BANK_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.CMB_PAY.channelCode) {
            support = PayTypeEnum.CMB_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode) {
            support = PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.supportCompose
        } else if (channelCode == PayTypeEnum.BOB_PAY.channelCode) {
            support = PayTypeEnum.BOB_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.JD_PAY.channelCode) {
            support = PayTypeEnum.JD_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.DY_PAY.channelCode) {
            support = PayTypeEnum.DY_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.CUQ_NO_PWD_PAY.channelCode) {
            support = PayTypeEnum.CUQ_NO_PWD_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode) {
            support = PayTypeEnum.WX_MINI_PROGRAM_LKL.supportCompose
        } else if (channelCode == PayTypeEnum.UPCQP_PAY.channelCode) {
            support = PayTypeEnum.UPCQP_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.DY_PAY_AND_SIGN.channelCode) {
            support = PayTypeEnum.DY_PAY_AND_SIGN.supportCompose
        } else if (channelCode == PayTypeEnum.DY_SIGN_IN_PAY.channelCode) {
            support = PayTypeEnum.DY_SIGN_IN_PAY.supportCompose
        } else if (channelCode == PayTypeEnum.DY_SIGN_MIX.channelCode) {
            support = PayTypeEnum.DY_SIGN_MIX.supportCompose
        } else if (channelCode == PayTypeEnum.HELLO_MONTH.channelCode) {
            support = PayTypeEnum.HELLO_MONTH.supportCompose
        } else if (channelCode == PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode) {
            support = PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.supportCompose
        } else if (!userName.isNullOrEmpty() || !indirectAppId.isNullOrEmpty()) {
            support = true
        }
        return support
    }

    /**
     * Paired with getItemType; change it before the adapter binds the row, because the layout is
     * picked from this value.
     */
    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    override fun getItemType(): Int {
        return itemType
    }

    companion object {

        /**
         * PAY_TYPE_ITEM and PAY_TYPE_DISCOUNT are the item-type values returned by getItemType.
         * The two SIGN constants are the values for agreementButtonModel.
         */
        val PAY_TYPE_ITEM = 1
        val PAY_TYPE_DISCOUNT = 2
        const val SIGN_SINGLE_BTN = 1
        const val SIGN_DOUBLE_BTN = 2
    }
}

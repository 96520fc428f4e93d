/*
 * Picks the payment handler for a channel code. It compares the code against the channelCode
 * values of PayTypeEnum entries, testing groups in a fixed order, and builds a new BasePay
 * subclass bound to the given activity. The first matching group wins, so a code that appeared in
 * two groups would go to the earlier one. Codes that match no group give null, which callers have
 * to handle.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.base.BasePay
import com.cytavel.allpay.agentpay.ccb.CcbRmbPay
import com.cytavel.allpay.agentpay.channel.ChannelPay
import com.cytavel.allpay.agentpay.channel.PayStatusHandler
import com.cytavel.allpay.agentpay.channel.ThirdPartyPlatformPay
import com.cytavel.allpay.agentpay.cmbc.CmbcPay
import com.cytavel.allpay.agentpay.payali.AliPayAgent
import com.cytavel.allpay.agentpay.payaliminiprogram.HBAliMiniProgramPayModule
import com.cytavel.allpay.agentpay.paywx.WxPayAgent
import com.cytavel.allpay.agentpay.paywxminiprogram.HBWxMiniProgramPayModule
import com.cytavel.allpay.agentpay.paywxminiprogram.TPWxMiniProgramPayUrlModule
import com.cytavel.allpay.agentpay.status.OrderStatusPay
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

object PayHandlerFactory {

    @JvmStatic
    fun createPayHandler(mActivity: Activity, channelCode: String?): BasePay? {
        // The checks use String equality, so a code must match exactly, including case.
        return if (channelCode == PayTypeEnum.ALI_PAY.channelCode
            || channelCode == PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode
            || channelCode == PayTypeEnum.HUABEI_PAY.channelCode
            || channelCode == PayTypeEnum.HUABEIPRE_PAY.channelCode
            || channelCode == PayTypeEnum.ALI_NO_PWD_PAY.channelCode
            || channelCode == PayTypeEnum.HUABEI_MONTH_PAY.channelCode
            || channelCode == PayTypeEnum.HUABEI_AUTO_PAY.channelCode
            || channelCode == PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode
            || channelCode == PayTypeEnum.HELLO_MONTH.channelCode
            || channelCode == PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode
        ) {
            // The Alipay group, including the Huabei, no-password, auto, month and HELLO_MONTH
            // sign variants, is handled by AliPayAgent.
            AliPayAgent(mActivity)
        } else if (channelCode == PayTypeEnum.WECHAT_PAY.channelCode
            || channelCode == PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode
            || channelCode == PayTypeEnum.WX_PAY_AND_SIGN.channelCode //微信支付
        ) {
            // WeChat app payment, no-password payment and pay-and-sign share WxPayAgent.
            WxPayAgent(mActivity)
        } else if (channelCode == PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode
            || channelCode == PayTypeEnum.WECHAT_BAOFU_PAY.channelCode
            || channelCode == PayTypeEnum.WX_MINI_PROGRAM.channelCode //微信小程序支付
        ) {
            // WX_MINI_PROGRAM goes here, while WX_MINI_PROGRAM_LKL is a separate branch further
            // down.
            HBWxMiniProgramPayModule(mActivity)
        } else if (channelCode == PayTypeEnum.CMBC_BANK_PAY.channelCode
            || channelCode == PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode
        ) {
            CmbcPay(mActivity)
        } else if (channelCode == PayTypeEnum.CCB_RMB_PAY.channelCode) {
            // CCB_RMB_PAY has its own handler, while CCB_DC_PAY below goes to PayStatusHandler
            // together with BCM_RMB_PAY.
            CcbRmbPay(mActivity)
        } else if (channelCode == PayTypeEnum.BCM_RMB_PAY.channelCode
            || channelCode == PayTypeEnum.CCB_DC_PAY.channelCode
        ) {
            PayStatusHandler(mActivity)
        } else if (channelCode == PayTypeEnum.BALANCE_PAY_020.channelCode
            || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            || channelCode == PayTypeEnum.BALANCE_PAY_1601.channelCode
            || channelCode == PayTypeEnum.BALANCE_PAY.channelCode
        ) {
            // All four balance codes are handled by OrderStatusPay.
            OrderStatusPay(mActivity)
        } else if (channelCode == PayTypeEnum.BOC_BANK_PAY.channelCode
            || channelCode == PayTypeEnum.CCB_BANK_PAY.channelCode
            || channelCode == PayTypeEnum.ABC_BANK_PAY.channelCode
            || channelCode == PayTypeEnum.ABC_RMB_PAY.channelCode
            || channelCode == PayTypeEnum.SPDB_PAY.channelCode
            || channelCode == PayTypeEnum.CUQ_PAY.channelCode
            || channelCode == PayTypeEnum.CUQ_NO_PWD_PAY.channelCode
            || channelCode == PayTypeEnum.PSBC_PAY.channelCode //邮储银行
            || channelCode == PayTypeEnum.BOB_PAY.channelCode // 北京银行
            || channelCode == PayTypeEnum.UPCQP_PAY.channelCode // 银联云闪付
        ) {
            // The bank and UnionPay codes in this group share ThirdPartyPlatformPay.
            ThirdPartyPlatformPay(mActivity)
        } else if (channelCode == PayTypeEnum.ALI_MINI_PROGRAM.channelCode) { //支付宝小程序支付
            HBAliMiniProgramPayModule(mActivity)
        } else if (channelCode == PayTypeEnum.CMB_PAY.channelCode
                    || channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode
                    || channelCode == PayTypeEnum.JD_PAY.channelCode //京东
                    || channelCode == PayTypeEnum.DY_PAY.channelCode //抖音
                    || channelCode == PayTypeEnum.DY_PAY_AND_SIGN.channelCode
                    || channelCode == PayTypeEnum.DY_SIGN_IN_PAY.channelCode
                    || channelCode == PayTypeEnum.DY_SIGN_MIX.channelCode
        ) {
            // CMB, the UMS Alipay mini-program, JD and the DY family go through the generic
            // ChannelPay.
            ChannelPay(mActivity)
        } else if (channelCode == PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode) {
            TPWxMiniProgramPayUrlModule(mActivity)
        } else {
            // Unknown or null codes give null. Each call builds a new handler, because nothing is
            // cached.
            null
        }
    }

}

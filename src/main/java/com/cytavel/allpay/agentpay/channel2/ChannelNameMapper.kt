/*
 * Collapses PayTypeEnum channel codes into coarser channel name strings, so several codes share
 * one name (for example, every Alipay and Huabei variant gives ALIPAY). Unknown codes and null
 * give null.
 */
package com.cytavel.allpay.agentpay.channel2

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * Kotlin checks the when branches from top to bottom, so if two enum entries ever had the same
 * channelCode value, the earlier branch's name would be returned.
 */
object ChannelNameMapper {
    /**
     * Maps a channelCode to its channel name string.
     */
    @JvmStatic
    fun toChannelName(channelCode: String?): String? = when (channelCode) {
        // Alipay channels
        PayTypeEnum.ALI_PAY.channelCode,
        PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode,
        PayTypeEnum.HUABEI_PAY.channelCode,
        PayTypeEnum.HUABEIPRE_PAY.channelCode,
        PayTypeEnum.ALI_NO_PWD_PAY.channelCode,
        PayTypeEnum.HUABEI_MONTH_PAY.channelCode,
        PayTypeEnum.HUABEI_AUTO_PAY.channelCode,
        PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode,
        PayTypeEnum.HELLO_MONTH.channelCode,
        PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode -> "ALIPAY"
        // WeChat channels
        PayTypeEnum.WECHAT_PAY.channelCode,
        PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode,
        PayTypeEnum.WX_PAY_AND_SIGN.channelCode -> "WECHAT"
        // This single code has its own name. It is kept outside both the WECHAT group above and
        // the mini-program group below.
        PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode -> "WX_LKL"
        PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode,
        PayTypeEnum.WECHAT_BAOFU_PAY.channelCode,
        PayTypeEnum.WX_MINI_PROGRAM.channelCode -> "WE_CHAT_MINI_PROGRAM"
        // Each bank's codes below are folded into one name. For example, both CCB codes return
        // "CCB_PAY".
        PayTypeEnum.CCB_RMB_PAY.channelCode,
        PayTypeEnum.CCB_BANK_PAY.channelCode -> "CCB_PAY"
        PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode,
        PayTypeEnum.CMBC_BANK_PAY.channelCode -> "CMBC_PAY"
        PayTypeEnum.BOC_BANK_PAY.channelCode -> "BOC_PAY"
        PayTypeEnum.CMB_PAY.channelCode -> "CMB_PAY"
        PayTypeEnum.ABC_BANK_PAY.channelCode,
        PayTypeEnum.ABC_RMB_PAY.channelCode -> "ABC_PAY"
        PayTypeEnum.SPDB_PAY.channelCode -> "SPDB_PAY"
        // These three codes share "CUQP_PAY", which is spelled differently from the CUQ entry
        // names. Callers must compare against the returned string, not the enum names.
        PayTypeEnum.CUQ_PAY.channelCode,
        PayTypeEnum.CUQ_NO_PWD_PAY.channelCode,
        PayTypeEnum.UPCQP_PAY.channelCode -> "CUQP_PAY"
        PayTypeEnum.PSBC_PAY.channelCode -> "PSBC_PAY"
        PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode -> "UMSPP_PAY"
        PayTypeEnum.BOB_PAY.channelCode -> "BOB_PAY"
        PayTypeEnum.JD_PAY.channelCode -> "JD_PAY"
        // Douyin channels
        PayTypeEnum.DY_PAY.channelCode,
        PayTypeEnum.DY_PAY_AND_SIGN.channelCode,
        PayTypeEnum.DY_SIGN_IN_PAY.channelCode,
        PayTypeEnum.DY_SIGN_MIX.channelCode -> "DY_PAY"
        else -> null
    }
}

/*
 * Chooses the pfp sign channel for a payment channel code; a null or empty code yields null, and
 * any unlisted code falls back to the Alipay channel.
 */
package com.cytavel.allpay.sign.mapping

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.sign.model.HBPFPSignChannel

/**
 * 支付渠道码到 pfp 签约通道的映射
 */
object PfpSignChannelMapper {

    /**
     * 支付渠道码映射到 pfp 签约通道
     */
    @JvmStatic
    fun toSignChannel(useSignPage: Boolean, channel: String?): String? {
        channel ?: return null
        if (channel.isEmpty()) {
            return null
        }
        // useSignPage is checked first, so when it is true any non-empty code gives WECHAT_SCORE;
        // CUQ_PAY and UPCQP_PAY both give CUQP.
        return when {
            useSignPage -> HBPFPSignChannel.WECHAT_SCORE.type
            channel == PayTypeEnum.CMB_PAY.channelCode -> HBPFPSignChannel.CMB.type
            channel == PayTypeEnum.CUQ_PAY.channelCode -> HBPFPSignChannel.CUQP.type
            channel == PayTypeEnum.UPCQP_PAY.channelCode -> HBPFPSignChannel.CUQP.type
            channel == PayTypeEnum.DY_PAY.channelCode -> HBPFPSignChannel.DOUYIN.type
            else -> HBPFPSignChannel.ALI.type //默认支付宝签约
        }
    }

}

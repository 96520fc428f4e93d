/*
 * Translates a pfp sign channel string into the matching sign type string, one fixed pair per
 * channel, with ZHIMA mapped to ZHIMA_PL.
 */
package com.cytavel.allpay.sign.mapping

import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType

object PfpChannelSignTypeMapper {

    /**
     * pfp 签约通道映射到签约类型
     */
    @JvmStatic
    fun toSignType(channel: String?): String? {
        // Branches are tried in order, and a channel matching none of the six returns null.
        return when {
            channel == HBPFPSignChannel.ALI.type -> { HBSignType.SIGN_CHANNEL_ALI.type }
            channel == HBPFPSignChannel.WECHAT_SCORE.type -> HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type
            channel == HBPFPSignChannel.CMB.type -> HBSignType.SIGN_CHANNEL_CMB.type
            channel == HBPFPSignChannel.CUQP.type -> HBSignType.SIGN_CHANNEL_CUQP.type
            channel == HBPFPSignChannel.DOUYIN.type -> HBSignType.SIGN_CHANNEL_DOUYIN.type
            channel == HBPFPSignChannel.ZHIMA.type -> HBSignType.ZHIMA_PL.type
            else -> null
        }
    }

}

/*
 * Turns the four known pay type strings into PayTypeEnum channel codes. Matching is exact and
 * case-sensitive, so any other string, and null, gives null.
 */
package com.cytavel.allpay.agentpay.channel2

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

object ChannelCodeMapper {
    /**
     * Maps a pay type string to its channelCode in PayTypeEnum.
     */
    @JvmStatic
    fun toChannelCode(type: String?): String? = when (type) {
        "alipay" -> PayTypeEnum.ALI_NO_PWD_PAY.channelCode
        "douyin" -> PayTypeEnum.DY_PAY_AND_SIGN.channelCode
        "wechatTrust" -> PayTypeEnum.WX_PAY_AND_SIGN.channelCode
        "douyinTrust" -> PayTypeEnum.DY_SIGN_IN_PAY.channelCode
        else -> null
    }
}

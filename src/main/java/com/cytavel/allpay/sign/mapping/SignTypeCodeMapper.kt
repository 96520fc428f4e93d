/*
 * Gives a fixed channel code string for the CMB, CUQP and DOUYIN sign types; every other sign
 * type, and null, returns null.
 */
package com.cytavel.allpay.sign.mapping

import com.cytavel.allpay.sign.model.HBSignType

object SignTypeCodeMapper {

    /**
     * 免密签约码映射到支付码
     */
    @JvmStatic
    fun toChannelCode(signCode: String?): String? {
        return when {
            signCode == HBSignType.SIGN_CHANNEL_CMB.type -> "CMB_SIGN"
            signCode == HBSignType.SIGN_CHANNEL_CUQP.type -> "CUQP_SIGN"
            signCode == HBSignType.SIGN_CHANNEL_DOUYIN.type -> "DY_SIGN"
            else -> null
        }
    }

}

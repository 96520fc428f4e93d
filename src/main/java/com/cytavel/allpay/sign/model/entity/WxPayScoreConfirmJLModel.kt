package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/**
 * Serializable set of five string fields, all starting empty.
 */
class WxPayScoreConfirmJLModel : Serializable {
    var orderVoucherNo: String = ""
    var orderAmount: String = ""
    var channelCode: String = ""
    var userName: String = ""
    var path: String = ""

    /**
     * True only when all five fields are non-empty, so a single empty field makes it false.
     */
    fun isAvailable(): Boolean {
        return orderVoucherNo.isNotEmpty() && orderAmount.isNotEmpty() && channelCode.isNotEmpty() && userName.isNotEmpty() && path.isNotEmpty()
    }

}

/*
 * Holds one nullable string of channel codes, which stays null until a caller sets it.
 */
package com.cytavel.allpay.sign.model.entity

class WithholdComposeInfo {

    // 	选填, 逗号分割的渠道编码
    var channelCode: String? = null
}

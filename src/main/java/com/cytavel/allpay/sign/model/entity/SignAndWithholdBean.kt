/*
 * Groups a sign contract, a channel code, a guid and compose info into one model; every field is
 * nullable and starts null.
 */
package com.cytavel.allpay.sign.model.entity

/**
 *  签约和代扣请求model
 */
class SignAndWithholdBean {

    var signModel: SignContractBean? = null

    var channelCode: String? = null

    var guid: String? = null

    var composeInfo: WithholdComposeInfo? = null
}

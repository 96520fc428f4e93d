package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 渠道支付凭证: the channel's pay parameters (order string) and, for bank channels, the pay url.
 */
class CredentialData : Serializable {
    var params: String? = null
    var url: String? = null
}

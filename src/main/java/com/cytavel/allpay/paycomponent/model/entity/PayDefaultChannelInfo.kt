/*
 * Serializable nullable default channel and scheme, both defaulting to empty strings.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

data class PayDefaultChannelInfo(
    var defaultChannel: String? = "",//默认支付渠道id
    var defaultScheme: String? = ""//默认支付方式
) : Serializable

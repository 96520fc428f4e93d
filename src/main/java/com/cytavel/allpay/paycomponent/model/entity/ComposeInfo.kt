/*
 * Pairs a channel code with an amount string; both are nullable.
 */
package com.cytavel.allpay.paycomponent.model.entity

class ComposeInfo {
    var channelCode: String? = null// 渠道编码
    var amount: String? = null
}

/*
 * Serializable result of a payment step, with status strings, channel, credential, fail message,
 * orders and loosely typed extension data.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Lets Jackson skip JSON fields not declared here instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ComponentData : Serializable {
    var status: String = ""//支付的状态
    var state: String = ""//支付宝和微信状态
    var guid: String = ""
    var originUrl: String = ""//支付渠道url
    var channel: String = ""
    var credential: CredentialData? = null
    var payFailMsg: String? = ""
    var extension: Any? = null //扩展信息
    var orders: List<OrderInfoBean>? = null//订单信息
    var extra: Map<String, String>? = null
}

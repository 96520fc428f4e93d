/*
 * Pairs a nullable sign channel with an optional map of extra parameters, both starting null.
 */
package com.cytavel.allpay.sign.model.entity

class UnSignDetainBean {

    // 解约渠道
    var signChannel: String? = null

    var params: Map<String, Any>? = null

}

/*
 * Holds an optional QueryConfig for each of five payment scenarios; all start null.
 */
package com.cytavel.allpay.init.entity

class ChannelQueryConfig {
    var composePay: QueryConfig? = null
    var preAuthFreeze: QueryConfig? = null
    var normalPay: QueryConfig? = null
    var wxPayScoreConfirmJL: QueryConfig? = null
    var agreementSign: QueryConfig? = null
}

/*
 * Receives an Int pay result with an order type string, and also text messages.
 */
package com.cytavel.allpay.init

interface PayResultCallback {
    fun onPayResult(payInfo: Int, orderType: String)

    fun onPayMessage(msg: String)
}

/*
 * Receives the outcome of a signing flow: success, or a failure code and message.
 */
package com.cytavel.allpay.sign

/**
 * 签约结果回调
 */
abstract interface SignCallback {

    fun onSuccess()

    fun onFail(code: Int, msg: String)
}

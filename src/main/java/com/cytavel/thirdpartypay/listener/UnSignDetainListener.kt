/*
 * Callback pair for cancelling a signing agreement: success, or error code and message.
 */
package com.cytavel.thirdpartypay.listener

/**
 * des  解约监听器
 */
abstract class UnSignDetainListener {

    abstract fun onSuccess()

    abstract fun onFailed(errorCode: Int, errorMsg: String)
}

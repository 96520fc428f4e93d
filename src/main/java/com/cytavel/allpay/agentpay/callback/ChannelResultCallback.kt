package com.cytavel.allpay.agentpay.callback

/**
 * The end result of a channel payment (after the order query): success with the channel's result,
 * or failure with an error code and message.
 */
interface ChannelResultCallback {
    fun onSuccess(result: String)

    fun onFail(errorCode: Int, errorMsg: String)
}

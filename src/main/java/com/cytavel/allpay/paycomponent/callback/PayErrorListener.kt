package com.cytavel.allpay.paycomponent.callback

/**
 * Reports success with a result string, or failure with a code and message.
 */
interface PayErrorListener {

    /**
     * 支付成功
     */
    fun onSuccess(result:String)

    /**
     * @param code 错误码
     * @param msg 错误消息
     */
    fun onError(code: Int, msg: String)
}

package com.cytavel.thirdpartypay.listener

/**
 * 支付结果监听器
 */
interface PayListener<T> {

    /**
     * 成功
     */
    fun onSuccess(resultData: T?)

    /**
     * 失败
     * @param code   错误码
     * @param errMsg 错误消息
     */
    fun onFailed(code: Int, errMsg: String)
}

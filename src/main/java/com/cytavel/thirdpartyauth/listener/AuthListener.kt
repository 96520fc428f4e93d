package com.cytavel.thirdpartyauth.listener

/**
 * 授权结果监听
 */
interface AuthListener<T> {

    /**
     * 成功
     */
    fun onSuccess(result: T?)

    /**
     * 失败
     * @param code   错误码
     * @param errMsg 错误消息
     */
    fun onFailed(code: String, errMsg: String)
}

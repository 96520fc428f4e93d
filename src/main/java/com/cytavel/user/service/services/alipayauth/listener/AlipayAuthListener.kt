package com.cytavel.user.service.services.alipayauth.listener

/**
 * 支付宝授权结果回调
 */
interface AlipayAuthListener {

    /**
     * 授权并绑定成功
     */
    fun onAuthSuccess()

    /**
     * 授权失败
     *
     * @param errorCode 错误码，平台返回的非数字错误码为 -1
     * @param errorMsg  错误信息
     */
    fun onAuthFailed(errorCode: Int, errorMsg: String?)
}

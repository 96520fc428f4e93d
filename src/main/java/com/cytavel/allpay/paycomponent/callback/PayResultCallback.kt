package com.cytavel.allpay.paycomponent.callback

/**
 * 支付回调
 */
abstract class PayResultCallback: PayCallback {

    /**
     * 支付成功
     */
    override fun onSuccess() {}

    /**
     * 支付异常
     * @param code 错误码
     * @param msg 错误消息
     */
    override fun onFail(code: Int, msg: String) {}

    /**
     * 支付结束
     * @param result 支付结果
     */
    open fun onResult(result: Map<String, Any>) {}
}

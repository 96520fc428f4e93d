package com.cytavel.allpay.paycomponent.callback

/**
 * 支付回调适配器（空实现）
 */
abstract class PayCallbackAdapter {

    /**
     * 支付任务完成
     */
    open fun onComplete() {}

    /**
     * @param code 错误码
     * @param errorMsg 错误消息
     */
    open fun onError(code: Int, errorMsg: String) {}
}

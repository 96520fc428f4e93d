package com.cytavel.thirdpartypay.listener

/**
 * 渠道原始支付结果监听（如 SUCCESS 或渠道返回的状态码）
 */
interface PayChannelResultListener {
    fun onResult(result: String?)
}

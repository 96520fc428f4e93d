/*
 * String keys for four payment channels plus a membership check.
 */
package com.cytavel.allpay.agentpay.contanst

object PayChannels {
    const val ALIPAY = "alipay"

    const val WECHAT_TRUST = "wechatTrust"

    const val DOUYIN_TRUST = "douyinTrust"

    const val DOUYIN = "douyin"

    /**
     * 是否为支持的支付渠道
     */
    fun isSupported(channel: String?): Boolean {
        // Exact, case-sensitive match, so "Alipay" or null returns false.
        return channel == ALIPAY
                || channel == WECHAT_TRUST
                || channel == DOUYIN_TRUST
                || channel == DOUYIN
    }
}

package com.cytavel.allpay.utils

import com.cytavel.allpay.init.PayComponentsHolder

/**
 * <book desc="支付渠道标题提供工具类">
 *
 *    负责根据支付方式获取对应的显示标题
 *    支持动态标题显示，根据配置信息提供不同的标题文本
 *
 * </book>
 *
 */
object PayTitleProvider {
    
    /**
     * <book desc="获取支付宝标题">
     *
     *    根据组件是否启用返回对应的支付宝支付标题
     *    组件未初始化或已启用时显示通用标题，否则显示包含渠道名称的详细标题
     *
     * Params: channelName - 支付渠道名称
     * Returns: 支付宝支付标题文本
     *
     * </book>
     */
    fun getPayTitle(channelName: String?): String {
        // A missing component counts as enabled, so an uninitialized holder yields the plain
        // title; channelName only appears when explicitly disabled and may print as "null".
        val providerEnable = PayComponentsHolder.components?.enabled ?: true
        return if (providerEnable) {
            "支付宝"
        } else {
            "支付宝($channelName)-小程序"
        }
    }
    
}

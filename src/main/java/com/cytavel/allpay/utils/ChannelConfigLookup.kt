package com.cytavel.allpay.utils

import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.entity.ChannelQueryConfig

/**
 * 渠道配置查找工具类
 *
 * 提供根据支付码查找对应的渠道配置信息的功能。
 * 通过 [PayComponentsHolder] 获取已注册的 [IPayProvider] 实现，
 * 并查询其渠道配置映射表。
 *
 *
 * @see IPayProvider.getChannelConfigs
 * @see ChannelQueryConfig
 */
object ChannelConfigLookup {

    /**
     * 根据支付码字符串查找对应的渠道查询配置
     *
     * 从当前注册的 [IPayProvider] 实现中获取渠道配置映射表，
     * 并根据支付码查找对应的配置信息。
     *
     * @param payCode 支付码字符串，用于标识具体的支付渠道
     * @return 对应的 [ChannelQueryConfig] 对象，如果未找到对应配置或 payCode 无效则返回 null
     * @see ChannelQueryConfig
     */
    fun getChannelQueryConfig(payCode: String?): ChannelQueryConfig? {
        // Null and empty codes never reach the provider, so an empty string is never used as a map
        // key.
        if (payCode.isNullOrEmpty()) return null
        // Any missing link in the holder-provider chain yields null rather than throwing; callers
        // cannot distinguish "no provider" from "no entry".
        val channelConfigs = PayComponentsHolder.components?.payProviderHolder?.payProvider?.getChannelConfigs()
        return channelConfigs?.get(payCode)
    }

}

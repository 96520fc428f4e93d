/*
 * Builds Retrofit service proxies for the PLATFORM business type, asking the gateway manager for
 * its Retrofit instance on every call.
 */
package com.cytavel.messagekit.engine.network

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * <p>创建retrofit里的接口创建类
 *
 */
object PlatformApiFactory {

    fun <T : Any> createService(serviceClass: Class<T>): T {
        val retrofit = GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType)
        return retrofit.create(serviceClass)
    }

}

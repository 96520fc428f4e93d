/*
 * Builds Retrofit API implementations for a given interface from the gateway's Retrofit instance
 * for the platform business type.
 */
package com.cytavel.bundlelibrary.web.service

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object PlatformServiceLocator {

    fun <T : Any> createService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }
}

/*
 * Creates Retrofit service proxies from the gateway's Retrofit instance registered for the
 * platform business type.
 */
package com.cytavel.platform.scan.internal.api

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

internal object ApiFactory {

    @JvmStatic
    fun <T> createService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }

}

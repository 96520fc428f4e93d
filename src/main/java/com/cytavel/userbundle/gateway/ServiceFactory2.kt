package com.cytavel.userbundle.gateway

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ServiceFactory2 {

    /**
     * platform的
     */
    fun <T> createPlatformService(serviceClass: Class<T>): T {
        return GatewayUrlManager.getInstance()
                .getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }

    /**
     * marketing的
     */
    fun <T> createMarketingService(serviceClass: Class<T>): T {
        return GatewayUrlManager.getInstance()
                .getRetrofit(BizTypeEnum.MARKETING.bizType).create(serviceClass)
    }

    /**
     * Uses the HICTHREGISTERGW business type's Retrofit instance, not PLATFORM or MARKETING.
     */
    fun <T> createHictRegisterService(serviceClass: Class<T>): T {
        return GatewayUrlManager.getInstance()
                .getRetrofit(BizTypeEnum.HICTHREGISTERGW.bizType).create(serviceClass)
    }

}

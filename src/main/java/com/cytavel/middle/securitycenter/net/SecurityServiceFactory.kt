/*
 * Builds Retrofit proxies of any service interface from GatewayUrlManager's Retrofit for the
 * ECOTAXI, HITCH or PLATFORM business type.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object SecurityServiceFactory {

    /**
     * Reified so that T::class.java resolves at each call site. Every call runs create again.
     */
    inline fun <reified T : Any> createEcoTaxiService(): T {
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.ECOTAXI.bizType)
            .create(T::class.java)
    }


    inline fun <reified T : Any> createHitchService(): T {
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.HITCH.bizType)
            .create(T::class.java)
    }

    inline fun <reified T : Any> createPlatformService(): T {
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(T::class.java)
    }
}

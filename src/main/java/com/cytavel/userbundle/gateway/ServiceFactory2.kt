/*
 * Builds Retrofit service proxies for the user module by asking the gateway manager for the
 * Retrofit of one business type. The platform gateway is the default behind every short-named
 * alias below.
 */
package com.cytavel.userbundle.gateway

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ServiceFactory2 {

    /**
     * platform的
     */
    fun <T> createPlatformService(serviceClass: Class<T>): T {
        // Each call fetches the platform Retrofit and builds a new proxy from it, so calling any
        // alias twice gives two separate proxy objects.
        return GatewayUrlManager.instance
                .getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }

    /**
     * marketing的
     */
    fun <T> createMarketingService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance
                .getRetrofit(BizTypeEnum.MARKETING.bizType).create(serviceClass)
    }

    fun <T> createHictRegisterService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance
                .getRetrofit(BizTypeEnum.HICTHREGISTERGW.bizType).create(serviceClass)
    }

    // The forms the module's callers use: the user services on the platform gateway.
    @JvmField
    val instance: ServiceFactory2 = this

    @JvmStatic
    fun <T> create(serviceClass: Class<T>): T = createPlatformService(serviceClass)

    @JvmStatic
    fun <T> getService(serviceClass: Class<T>): T = createPlatformService(serviceClass)

    /**
     * Every alias from here down returns exactly what createPlatformService returns.
     */
    fun <T> service(serviceClass: Class<T>): T = createPlatformService(serviceClass)

    fun <T> createService(serviceClass: Class<T>): T = createPlatformService(serviceClass)

    /**
     * Lets Kotlin callers write ServiceFactory2[SomeService::class.java].
     */
    operator fun <T> get(serviceClass: Class<T>): T = createPlatformService(serviceClass)

    fun <T> getAsyncService(serviceClass: Class<T>): T = createPlatformService(serviceClass)
}

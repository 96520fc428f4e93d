/*
 * Builds Retrofit service proxies on the AUTH gateway; every alias delegates to createService.
 */
package com.cytavel.userbundle.gateway

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ServiceProvider2 {

    /**
     * AUTH的
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance
                .getRetrofit(BizTypeEnum.AUTH.bizType).create(serviceClass)
    }

    // The forms the module's callers use.
    val instance: ServiceProvider2 get() = this

    @JvmStatic
    fun <T> create(serviceClass: Class<T>): T = createService(serviceClass)

    @JvmStatic
    fun <T> getService(serviceClass: Class<T>): T = createService(serviceClass)

    /**
     * Kotlin indexing form of createService.
     */
    operator fun <T> get(serviceClass: Class<T>): T = createService(serviceClass)
}

/*
 * Creates Retrofit service implementations from one shared instance obtained from the gateway for
 * the marketing business type.
 */
package com.cytavel.taskcenter.service

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

internal object ServiceProvider2 {

    /**
     * Built on the first create call rather than when the object loads.
     */
    private val retrofit: Retrofit by lazy { GatewayUrlManager.instance.getRetrofit(BizTypeEnum.MARKETING.bizType) }

    fun <T> create(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

}

package com.cytavel.userbundle.gateway

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ServiceProvider2 {

    /**
     * AUTH的
     */
    fun <T> createService(serviceClass: Class<T>): T {
        // Every call builds a new service from the AUTH business type's Retrofit instance.
        return GatewayUrlManager.getInstance()
                .getRetrofit(BizTypeEnum.AUTH.bizType).create(serviceClass)
    }
}

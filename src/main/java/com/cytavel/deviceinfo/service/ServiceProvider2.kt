/*
 * Creates Retrofit API implementations from the gateway's Retrofit instance for the platform
 * business type.
 */
package com.cytavel.deviceinfo.service

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ServiceProvider2 {

    /**
     * @param serviceClass API 接口类
     * @return 接口实现类
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass);
    }
}

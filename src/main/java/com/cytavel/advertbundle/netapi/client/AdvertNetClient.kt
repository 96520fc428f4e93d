/*
 * Creates Retrofit service proxies for two gateway business types, platform and marketing, each
 * from the Retrofit instance the gateway manager holds for that type.
 */
package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object AdvertNetClient {

    fun <T> getPlatformService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }

    fun <T> getMarketingService(serviceClass: Class<T>): T {
        return GatewayUrlManager.instance
            .getRetrofit(BizTypeEnum.MARKETING.bizType)
            .create(serviceClass)
    }


}

package com.cytavel.advflowbundle.http

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

/**
 * Retrofit for the install-attribution reports, on the marketing gateway.
 */
class AdvFlowHttp {

    fun createRetrofit(): Retrofit =
        GatewayUrlManager.instance.getRetrofit(BizTypeEnum.MARKETING.bizType)
}

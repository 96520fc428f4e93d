/*
 * Builds the MineService network interface from the gateway's Retrofit for the ROVER business
 * type, so callers get the endpoints without setting up Retrofit themselves.
 */
package com.eltatra.business.repo

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.eltatra.business.repo.model.MineService

object MineServiceRepository {
    private inline fun <reified T : Any> createApi(bizType: String): T {
        return GatewayUrlManager.instance.getRetrofit(bizType).create(T::class.java)
    }

    /**
     * Calls getRetrofit and create on every call and keeps nothing, so callers that want a single
     * instance must hold on to it.
     */
    fun getMineService(): MineService {
        return GatewayUrlManager.instance
            .getRetrofit(BizTypeEnum.ROVER.bizType).create(MineService::class.java)
    }
}

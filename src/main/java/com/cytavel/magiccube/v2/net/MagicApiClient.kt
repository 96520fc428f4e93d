/*
 * Builds Retrofit services for gateway calls and sends module-scoped POST requests whose parameter
 * maps get a set of common request fields. createService always uses the marketing-business
 * Retrofit. The two request methods pick a Retrofit by module name through a synchronized cache,
 * so each module's Retrofit is fetched from GatewayUrlManager once. They then suspend until
 * awaitHiResponse yields the wrapped response.
 */
package com.cytavel.magiccube.v2.net

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.v2.net.request.MagicRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import retrofit2.Retrofit

/**
 * 通用 API 请求客户端
 */
object MagicApiClient {

    /**
     * Resolved on first use, so GatewayUrlManager is not asked for the marketing Retrofit until
     * createService is called.
     */
    private val marketingRetrofit by lazy {
        GatewayUrlManager.instance.getRetrofit(BizTypeEnum.MARKETING.bizType)
    }

    private val retrofitCache by lazy { HashMap<String, Retrofit>() }

    /**
     * 创建 API Service
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return marketingRetrofit.create(serviceClass)
    }

    fun getRetrofit(moduleName: String): Retrofit {
        // One Retrofit per module name, built once and reused. Access to the HashMap is
        // synchronized on the map itself.
        return synchronized(retrofitCache) {
            retrofitCache.getOrPut(moduleName) {
                GatewayUrlManager.instance.getRetrofit(moduleName)
            }
        }
    }

    suspend fun requestForMap(
        module: String,
        action: String,
        params: HashMap<String, Any?>
    ): HiResponse<HashMap<String, Any?>> {
        val magicRequest = MagicRequest()
        // Writes into the caller's map, so the passed params are changed and any existing keys
        // with these names are overwritten.
        params["action"] = action
        params["__sysTag"] = magicRequest.__sysTag
        params["clientId"] = magicRequest.clientId
        params["systemCode"] = magicRequest.systemCode
        params["version"] = magicRequest.version
        params["ticket"] = magicRequest.ticket
        return getRetrofit(module).create(MagicApiService::class.java).postForMap(params).awaitHiResponse()
    }

    suspend fun requestForObject(
        module: String,
        action: String,
        params: HashMap<String, Any?>
    ): HiResponse<Any?> {
        val magicRequest = MagicRequest()
        params["action"] = action
        params["__sysTag"] = magicRequest.__sysTag
        params["clientId"] = magicRequest.clientId
        params["systemCode"] = magicRequest.systemCode
        params["version"] = magicRequest.version
        params["ticket"] = magicRequest.ticket
        // Same field stamping as requestForMap; only the service method and the response type
        // differ.
        return getRetrofit(module).create(MagicApiService::class.java).postForObject(params).awaitHiResponse()
    }
}

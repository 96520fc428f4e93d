package com.cytavel.atlas.api

import com.cytavel.gateway.GatewayUrlManager

/**
 * Builds the app's retrofit services on the platform gateway (its address comes from the
 * environment settings, through GatewayUrlManager).
 */
object ApiServiceFactory {

    private const val PLATFORM = "platform"

    @JvmStatic
    fun <T> createPlatformService(service: Class<T>): T =
        GatewayUrlManager.instance.getRetrofit(PLATFORM).create(service)
}

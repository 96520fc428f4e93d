/*
 * Reads the user id and environment urls from the gateway environment config. Both configs are
 * loaded lazily on first use and then cached, a null result included, and every getter falls back
 * to null or an empty string when a config is missing.
 */
package com.cytavel.taskcenter.ext

import com.cytavel.android.component.envrionment.base.BaseEnvironment
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.h5.ServerEnvConfig

object TaskEnvironment {

    private val gatewayConfigLazy: Lazy<ServerEnvConfig?> = lazy { GatewayConfig.getInstance().getEnvConfig("") }
    private val environmentConfigLazy: Lazy<BaseEnvironment?> = lazy { getGatewayConfig()?.environment }

    private fun getGatewayConfig(): ServerEnvConfig? {
        return gatewayConfigLazy.value
    }
    private fun getEnvironmentConfig(): BaseEnvironment? {
        return environmentConfigLazy.value
    }

    fun getUserId(): String {
        // A missing or whitespace-only user id becomes an empty string, which both checks below
        // test against.
        return defaultIfBlank(getGatewayConfig()?.userId, "")
    }

    fun getEnvironmentValue(key:String):String?{
        return getEnvironmentConfig()?.apiUrl(key)
    }

    fun getEnvironmentOverride(key:String):String?{
        return getEnvironmentConfig()?.hostUrl(key)
    }

    fun isUserIdEmpty(): Boolean {
        return "" == getUserId()
    }

    fun isLoggedIn(): Boolean {
        // Always the opposite of isUserIdEmpty, since both compare the same value.
        return "" != getUserId()
    }

}

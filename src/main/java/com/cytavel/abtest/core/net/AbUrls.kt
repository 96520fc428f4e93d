package com.cytavel.abtest.core.net

import com.cytavel.gateway.GatewayConfig

object AbUrls {

    /**
     * Keyed by environment name; an unknown key has no entry.
     */
    private val HOST_BY_ENV = mapOf(
        "fat" to "https://fat.abservice.example/api",
        "uat" to "https://uat.abservice.example/api",
        "pre" to "https://pre.abservice.example/api",
        "pro" to "https://abservice.example/api"
    )

    /** The "local" environment is the server on this machine that the gateway setting names. */
    fun getHosts() = HOST_BY_ENV + (GatewayConfig.ENV_LOCAL to "${GatewayConfig.getInstance().localHost}/api")
}

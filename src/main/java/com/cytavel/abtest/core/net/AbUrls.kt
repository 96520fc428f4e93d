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

    /** The hosts by environment; "local" is the server on this machine (GatewayConfig.localHost). */
    fun getHosts() = HOST_BY_ENV + (GatewayConfig.ENV_LOCAL to GatewayConfig.getInstance().localHost + "/api")
}

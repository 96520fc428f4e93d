/*
 * Turns the platform environment tag, defaulting to "dev", into a path prefix: "pro" gives an
 * empty string, and another non-blank tag such as "test" gives "test/".
 */
package com.cytavel.userbundle.utils

import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.h5.ServerEnvConfig

object EnvPathPrefix {


    private val envConfig: ServerEnvConfig? by lazy {
        GatewayConfig.getInstance().getEnvConfig("platform")
    }

    fun getEnvPathPrefix(): String {
        val envTag = DelayUtils.orDefault(envConfig?.getEnvTag(),"dev")
        return if ("pro" == envTag) "" else if (!envTag.isBlank()) "$envTag/" else { envTag }
    }
}

package com.cytavel.gateway

import com.cytavel.gateway.h5.EnvironmentManager
import com.cytavel.gateway.h5.ServerEnvConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's gateway setting: which server environment it talks to (dev, fat, uat, vuat, pre,
 * pro; set at start by init) and, per business type, a base URL that overrides the built-in one.
 */
class GatewayConfig private constructor() {

    @Volatile
    private var env: String = ENV_PRO

    /**
     * Base (scheme://host:port) of the "local" environment, a server on this machine; set here or
     * by the system property gateway.local.host (read when used).
     */
    @Volatile
    var localHost: String? = null
        get() = field ?: System.getProperty("gateway.local.host")

    private val urlHolders = ConcurrentHashMap<String, UrlHolder>()

    fun init(envTag: String?) {
        env = if (envTag.isNullOrEmpty()) ENV_PRO else envTag
    }

    fun getEnv(): String = env

    fun getEnvironment(): String = env

    fun getServerEnv(): String? = env

    /** The module environment registered under a package name or business type, or null. */
    fun getEnvConfig(key: String): ServerEnvConfig? = EnvironmentManager.getInstance().get(key)

    fun getUrlHolder(bizType: String): UrlHolder = urlHolders.getOrPut(bizType) { UrlHolder(bizType) }

    /** Sets (or with null clears) the base URL used for bizType. */
    fun setUrl(bizType: String, url: String?) {
        getUrlHolder(bizType).setUrl(url)
    }

    /**
     * The configured base URL of one business type. After MAX_FAILURES reported failures it is no
     * longer offered as the resolved URL, so callers fall back to the built-in one.
     */
    class UrlHolder(val bizType: String) {
        @Volatile
        private var url: String? = null
        @Volatile
        private var failures = 0

        fun setUrl(url: String?) {
            this.url = url
            failures = 0
        }

        fun configuredUrl(): String? = url

        fun resolvedUrl(): String? = if (failures < MAX_FAILURES) url else null

        fun reportFailure() {
            failures++
        }
    }

    companion object {
        const val ENV_PRO = "pro"
        const val ENV_LOCAL = "local"
        const val MAX_FAILURES = 3

        private val INSTANCE = GatewayConfig()

        @JvmStatic
        fun getInstance(): GatewayConfig = INSTANCE
    }
}

/*
 * Caches Retrofit instances in HttpManager's shared service map, keyed either by business type or
 * by a base-URL string. Each instance is built with a UrlProvider that computes its address on
 * demand. Addresses come from the current environment's gateway host plus a service name, from
 * GatewayConfig's per-key URL holders, or from EnvironmentUrls defaults. Creating the single
 * instance first stores the AUTH client in the map.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.EnvironmentUrls
import com.cytavel.networking.http.core.CallListener
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.UrlProvider
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * 统一管理各业务的 Retrofit 实例及其 base URL。
 */
class GatewayUrlManager private constructor() {

    companion object {
        @JvmStatic
        val instance: GatewayUrlManager
            get() = Holder.manager
    }

    private object Holder {
        /**
         * The holder object is initialized only when instance is first read, and that is when the
         * manager and its AUTH client are created.
         */
        val manager = GatewayUrlManager()
    }

    init {
        registerAuthClient()
    }

    /**
     * 按当前环境拼接 base URL，格式 {host}/{serviceName}/api。
     */
    fun baseUrlFor(bizType: String): String {
        val env = GatewayConfig.getInstance().getEnvironment()
        // Example: env "uat" with service name "order" gives the uat host followed by "order/api".
        // An unknown env string falls through to the same host as "pro", and ENV_LOCAL uses the
        // configured localHost plus "/".
        return when (env) {
            "dev" -> "https://dev-a.gateway.example/" + EnvironmentUrls.getServiceName(bizType) + "/api"
            "uat" -> "https://uat-a.gateway.example/" + EnvironmentUrls.getServiceName(bizType) + "/api"
            "vuat" -> "https://vuat-a.gateway.example/" + EnvironmentUrls.getServiceName(bizType) + "/api"
            "fat" -> "https://fat-a.gateway.example/" + EnvironmentUrls.getServiceName(bizType) + "/api"
            "pre" -> "https://pre-a.gateway.example/" + EnvironmentUrls.getServiceName(bizType) + "/api"
            "pro" -> "https://a.gateway.example/" + EnvironmentUrls.getServiceName(bizType) + "/api"
            GatewayConfig.ENV_LOCAL -> GatewayConfig.getInstance().localHost + "/" + EnvironmentUrls.getServiceName(bizType) + "/api"
            else -> "https://a.gateway.example/" + EnvironmentUrls.getServiceName(bizType) + "/api"
        }
    }

    /** 基于 bizType 对应环境地址创建 Retrofit 实例。 */
    private fun newRetrofit(
        bizType: String,
        timeout: Long,
        readTimeout: Long
    ): Retrofit {
        // url() recomputes the address on each call instead of capturing it, so it follows the
        // environment in effect at that moment.
        val urlProvider = object : UrlProvider() {
            override fun onTestFailed() {}
            override fun url(): String = baseUrlFor(bizType)
        }
        return HttpManager.createService(urlProvider, timeout, readTimeout)
    }

    /**
     * 获取指定 bizType 的 Retrofit 实例，已创建则复用缓存。
     */
    @JvmOverloads
    fun getRetrofit(
        bizType: String,
        timeout: Long = 10L,
        readTimeout: Long = 10L
    ): Retrofit {
        // A cached instance is returned as is, so timeout and readTimeout apply only when this
        // call creates the entry.
        return HttpManager.getServices()[bizType]
            ?: (if (EnvironmentUrls.getServiceName(bizType).isEmpty()) {
                HttpManager.createService(BizUrlFallback(bizType), timeout, readTimeout)
            } else {
                newRetrofit(bizType, timeout, readTimeout)
            }).also { HttpManager.getServices()[bizType] = it }
    }

    /**
     * 获取以 baseUrl 为键的 Retrofit 实例，地址由 resolveBaseUrl 解析，已创建则复用缓存。
     */
    @JvmOverloads
    fun getRetrofitForBaseUrl(
        baseUrl: String,
        timeout: Long = 10L,
        readTimeout: Long = 10L
    ): Retrofit {
        // The key is the string passed in, so this shares the map with getRetrofit: a bizType key
        // already cached there is returned here unchanged.
        return HttpManager.getServices()[baseUrl]
            ?: HttpManager.createService(object : UrlProvider() {
                override fun onTestFailed() {}
                override fun url(): String = resolveBaseUrl(baseUrl)
            }, timeout, readTimeout).also { HttpManager.getServices()[baseUrl] = it }
    }

    private fun registerAuthClient() {
        val urlProvider = PlatformUrlFallback()
        // Stored under the AUTH key, so getRetrofit for AUTH returns this instance instead of
        // building a new one.
        HttpManager.getServices()[BizTypeEnum.AUTH.bizType] = HttpManager.createService(urlProvider)
    }

    /** 认证服务地址：优先取平台配置地址，否则使用 AUTH 的默认地址。 */
    private class PlatformUrlFallback : UrlProvider() {
        override fun onTestFailed() {}
        override fun url(): String {
            // Reads the PLATFORM holder's configured URL, not AUTH's, and falls back to the AUTH
            // default only when that URL is null.
            return GatewayConfig.getInstance()
                .getUrlHolder(BizTypeEnum.PLATFORM.bizType)
                .configuredUrl()
                ?: EnvironmentUrls.getBaseUrl(BizTypeEnum.AUTH.bizType)
        }
    }

    /**
     * 未配置服务名的业务地址：优先取已解析地址，否则使用默认地址；测试失败时上报。
     */
    private class BizUrlFallback(private val bizType: String) : UrlProvider() {
        override fun onTestFailed() {
            GatewayConfig.getInstance().getUrlHolder(bizType).reportFailure()
        }

        override fun url(): String {
            return GatewayConfig.getInstance().getUrlHolder(bizType).resolvedUrl()
                ?: EnvironmentUrls.getBaseUrl(bizType)
        }
    }

    /** 创建任意 Service 实例（使用默认 Retrofit）。 */
    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        return getRetrofit(bizType).create(serviceClass)
    }

    /** 创建任意 Service 实例，Retrofit 由 getRetrofitForBaseUrl 获取。 */
    fun <T> createBaseUrlService(bizType: String, serviceClass: Class<T>): T {
        // Passes bizType as the base-URL key, so the address goes through resolveBaseUrl rather
        // than baseUrlFor.
        return getRetrofitForBaseUrl(bizType).create(serviceClass)
    }

    /** 按 bizType 及其解析后的地址注册拦截器。 */
    fun addInterceptor(interceptor: Interceptor, bizType: String, removeSame: Boolean = false) {
        // The key joins bizType and its resolved URL with HttpManager.separator, so the same
        // bizType under a different address gets its own key.
        val baseUrl = resolveBaseUrl(bizType)
        HttpManager.registerInterceptor(interceptor, bizType + HttpManager.separator + baseUrl, removeSame)
    }

    /** 按 bizType 注册拦截器。 */
    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        // Kotlin picks this overload for two-argument calls, so the three-parameter version runs
        // only when removeSame is given.
        HttpManager.registerInterceptor(interceptor, bizType)
    }

    /** 全局 EventListener：添加。 */
    fun addEventListener(eventListener: EventListener) {
        HttpManager.addEventListener(eventListener)
    }

    /** 全局 EventListener：移除。 */
    fun removeEventListener(eventListener: EventListener) {
        HttpManager.removeEventListener(eventListener)
    }

    /** 全局 EventListener：设置。 */
    fun clearEventListener(eventListener: EventListener) {
        HttpManager.setEventListener(eventListener)
    }

    /** 全局 CallListener：添加。 */
    fun addCallListener(callListener: CallListener) {
        HttpManager.addCallListener(callListener)
    }

    /** 用新配置重建指定 key 的 Retrofit 实例。 */
    fun updateConfig(
        key: String,
        newConfig: NetworkConfig,
        timeout: Long = 10L,
        readTimeout: Long = 10L
    ) {
        val urlProvider = object : UrlProvider() {
            override fun onTestFailed() {
                GatewayConfig.getInstance().getUrlHolder(key).reportFailure()
            }

            override fun url(): String = resolveBaseUrl(key)
        }
        // Replaces the map entry unconditionally, unlike getRetrofit, so later lookups by key get
        // the instance built with newConfig.
        HttpManager.getServices()[key] =
            HttpManager.createService(urlProvider, timeout, readTimeout, newConfig)
    }

    /** 用新配置重建指定 key 的 Retrofit 实例。 */
    fun reloadConfig(
        key: String,
        newConfig: NetworkConfig,
        timeout: Long = 10L,
        readTimeout: Long = 10L
    ) {
        val urlProvider = object : UrlProvider() {
            override fun onTestFailed() {
                GatewayConfig.getInstance().getUrlHolder(key).reportFailure()
            }

            override fun url(): String = resolveBaseUrl(key)
        }
        // Builds the same provider as updateConfig and likewise overwrites the entry for key.
        HttpManager.getServices()[key] =
            HttpManager.createService(urlProvider, timeout, readTimeout, newConfig)
    }

    private fun resolveBaseUrl(bizType: String): String {
        // A key containing "http" is treated as a literal address and skips the URL holder lookup.
        val url =
            if (bizType.contains("http")) null else GatewayConfig.getInstance().getUrlHolder(bizType).resolvedUrl()
        return url ?: ((if (EnvironmentUrls.getBaseUrl(bizType) != "") EnvironmentUrls.getBaseUrl(bizType) else bizType))
    }

    fun setDebugMode(isDebug: Boolean) {
        HttpManager.setLogging(isDebug)
    }
}

/*
 * Supplies networking for this module: a Retrofit instance taken from the gateway for the platform
 * business type, and an OkHttp client built from the interceptors a caller passes, with fixed
 * timeouts. The companion holds the timeout constants, the module name and a debug flag set
 * through setDebugMode. The client builder reads MagicCubeManager.isDebug, not this flag.
 */
package com.cytavel.magiccube.net

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier

class MagicCubeApi {
    /**
     * Returns the gateway's instance for the platform business type, so callers must handle null.
     */
    fun createRetrofit(): Retrofit? {
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType)
    }

    fun createOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Interceptors are added in argument order, which sets the order they run in.
        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }
        if (MagicCubeManager.isDebug && SslFactoryProvider.getSslSocketFactory() != null) {
            builder.hostnameVerifier(HostnameVerifier { s, sslSession -> true })
            builder.sslSocketFactory(SslFactoryProvider.getSslSocketFactory())
        }
        // Timeouts are in seconds: 20 to read, 30 to write, 10 to connect.
        return builder.readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .build()
    }

    companion object {
        const val READ_TIMEOUT = 20L
        const val WRITE_TIMEOUT = 30L
        const val CONNECT_TIMEOUT = 10L
        /**
         * Starts false and is only changed through setDebugMode.
         */
        private var debugMode = false

        private val MODULE_NAME = "MAGIC_CUBE"

        fun setDebugMode(debugMode: Boolean) {
            this.debugMode = debugMode
        }

        val moduleName: String
            get() = MODULE_NAME

        val isDebugMode: Boolean
            get() = debugMode
    }
}

/*
 * Holds every setting the networking layer reads, as mutable fields with working defaults, so a
 * caller sets only what differs. An instance is handed to HttpManager.init or to createService as
 * a per-service config. The nested empty implementations let commonParams and extraJson stay
 * non-null when nothing is supplied.
 */
package com.cytavel.networking.http.core

import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class NetworkConfig {
    companion object{
        /**
         * Lives in the companion, so it is shared by all instances; null means no override is set.
         */
        var debugOverride : Boolean? = null
    }

    /**
     * 基础接口Url
     */
    var baseUrl : String = ""

    /**
     * Header信息
     */
    var commonParams: CommonParams = EmptyCommonParams()

    /**
     * client_key
     */
    var appVersion: String = "62"

    /**
     * 签名crc
     */
    var signature: String? = null

    /**
     * 是否开启重试
     */
    var retryEnabled: Boolean = true

    /**
     * 是否开启加密
     */
    var encryptEnabled: Boolean = true

    /**
     * 是否开启log
     */
    var logEnabled: Boolean = false

    /**
     * UA名字
     */
    var userAgent: String = ""

    /**
     * 网络CallListener
     */
    var callListener: CallListener? = null

    /**
     * 请求处理
     */
    var requestProcessor: EventListener2? = null

    /**
     * These stay null unless a caller assigns them.
     */
    var dns : Dns? = null
    var executor : ExecutorService? = null
    /**
     * Okhttpclient，慎用
     */
    var okHttpClient: OkHttpClient? = null

    var callFactory : okhttp3.Call.Factory? = null

    /**
     * Typed as read-only List, so callers change them by assigning a whole new list; each starts
     * empty.
     */
    var applicationInterceptors : List<Interceptor> = ArrayList()
    var networkInterceptors : List<Interceptor> = ArrayList()
    var retryInterceptors : List<Interceptor> = ArrayList()
    var debugInterceptors : List<Interceptor> = ArrayList()

    /**
     * 扩展字段的参数
     */
    var extraJson: ExtraJsonProvider = EmptyExtraJson()
    /**
     * Default provider that returns null, meaning no extra JSON is supplied.
     */
    class EmptyExtraJson : ExtraJsonProvider {
        override fun getExtraJson(): JSONObject? {
            return null
        }
    }

    /**
     * 是否启用默认缓存，默认开启
     */
    var cacheEnabled = true

    var monitorEnabled = true

    var redirectEnabled: Boolean = false

    /**
     * 动态密钥接口地址
     */
    var secretUrl: String = ""

    /**
     * 是否添加加密拦截器（动态加密需要有效的secretUrl）
     */
    var isAddCryptoInterceptor: Boolean = false

    /**
     * Default header and user-agent source that returns empty strings for the key, the value and
     * the user agent.
     */
    class EmptyCommonParams : CommonParams {
        override fun getHeaderKey(): String {
            return ""
        }

        override fun getHeaderValue(): String {
            return ""
        }

        override fun getUserAgentValue(): String {
            return ""
        }
    }

}

/*
 * Acts as a static entry point that stores the app context and config and forwards every other
 * call to NetworkManager. init must run first, because the lateinit fields and NetworkManager's
 * own setup depend on it. Retrofit instances, per-URL interceptors and event or call listeners are
 * all kept by NetworkManager; this object keeps no other state.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit
import java.util.HashMap

object HttpManager {
    /**
     * Reading config or context before init throws UninitializedPropertyAccessException.
     */
    lateinit var config: NetworkConfig
    lateinit var context: Context
    /**
     * Marker that splits the bizTypeAndUrl argument of registerInterceptor into business type and
     * URL.
     */
    val separator: String = "==="

    /**
     * 初始化网络框架
     *
     * @param context 应用的Context
     * @param config  应用的网络请求配置
     */
    fun init(context: Context, config: NetworkConfig) {
        this.context = context
        this.config = config
        NetworkManager.init(context, config)
    }

    /**
     * 添加一个Service对应的Url
     *
     * @param provider 提供的Url约束
     * @param readTimeout : 读超时时间
     * @param writeTimeout  : 连接超时时间
     * @return Retrofit实例
     */
    @JvmStatic
    @JvmOverloads
    fun createService(provider: UrlProvider, readTimeout: Long = 10L, writeTimeout: Long = 10L): Retrofit {
        // The defaults give ten units for both timeouts and are passed on unchanged; Java callers
        // get the shorter overloads through JvmOverloads.
        return NetworkManager.createRetrofit(provider, readTimeout, writeTimeout)
    }

    /**
     * 添加一个Service对应的Url
     *
     * @param provider     提供的Url约束
     * @param customConfig 自定义的网络请求配置
     * @return Retrofit实例
     */
    @JvmStatic
    fun createService(provider: UrlProvider, readTimeout: Long = 10L, writeTimeout: Long = 10L, customConfig: NetworkConfig? = null): Retrofit {
        // Unlike the overload above, this passes a per-service config that may be null.
        return NetworkManager.createRetrofitWithConfig(provider, readTimeout, writeTimeout, customConfig)
    }

    /**
     * 注册Url的请求拦截器
     *
     * @param interceptor   拦截器
     * @param bizTypeAndUrl 业务类型与url，以===分隔
     */
    @JvmStatic
    fun registerInterceptor(interceptor: Interceptor, bizTypeAndUrl: String, inProcess: Boolean = false) {
        // A string without the separator is ignored silently; "order===/api/v1" splits into
        // "order" and "/api/v1", and any text after a second separator is dropped.
        if (bizTypeAndUrl.contains(separator)){
            val divide = bizTypeAndUrl.split(separator)
            NetworkManager.addInterceptorToUrl(interceptor, divide[0], divide[1], inProcess)
        }
    }

    /**
     * 删除拦截器
     *
     * @param interceptor 删除的拦截器
     * @param bizType     业务类型
     */
    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, bizType: String) {
        NetworkManager.removeInterceptor(interceptor, bizType)
    }

    /**
     * 设置log
     *
     * @param enabled 是否开启log
     */
    @JvmStatic
    fun setLogging(enabled: Boolean) {
        // The logging switch is forwarded to NetworkManager.setConfigFlag.
        NetworkManager.setConfigFlag(enabled)
    }

    /**
     * 获取所有的服务
     */
    @JvmStatic
    fun getServices(): HashMap<String, Retrofit> {
        return NetworkManager.retrofitMap
    }

    /**
     * 添加一个统一的回调
     */
    @JvmStatic
    fun addEventListener(eventListener: EventListener) {
        NetworkManager.addEventListener(eventListener)
    }

    /**
     * 移除监听
     */
    @JvmStatic
    fun removeEventListener(eventListener: EventListener) {
        NetworkManager.removeEventListener(eventListener)
    }

    /**
     * 手动设置统一的回调
     */
    @JvmStatic
    fun setEventListener(eventListener: EventListener) {
        // Replaces the listeners in NetworkManager, where addEventListener only adds one.
        NetworkManager.replaceEventListener(eventListener)
    }

    /**
     * 添加一个统一的回调
     */
    @JvmStatic
    fun addCallListener(callListener: CallListener) {
        NetworkManager.addCallListener(callListener)
    }
}

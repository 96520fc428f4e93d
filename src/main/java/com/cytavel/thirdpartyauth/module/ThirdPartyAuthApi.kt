/*
 * Resolves a platform name to a BasePlatform instance, creating it on first request and caching it
 * in InitDataHolder.platformMap so later lookups return the same object. Creation is reflective:
 * InitDataHolder.annotationClassMap maps each ThirdPartyAuthService name to a class, filled once
 * from HLPlatformServiceLoader or, if that yields nothing, from ThirdPartyServiceLoader. The
 * chosen class is built through its (Context, PlatformConfig) constructor from
 * InitDataHolder.context and the config stored under the same name, so both should be set before
 * the first lookup. initPlatform runs init on the platform of each configured name.
 */
package com.cytavel.thirdpartyauth.module

import android.content.Context
import com.cytavel.component.logger.Logger
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.base.BasePlatform
import java.lang.reflect.InvocationTargetException

object ThirdPartyAuthApi {

    fun initPlatform(context: Context) {
        val configMap = InitDataHolder.configMap
        configMap.entries.forEach {
            // Names without a registered class, or whose construction failed, are skipped rather
            // than stopping the loop.
            val authPlatform = getPlatformHandler<Any>(it.key) ?: return@forEach
            val app = context.applicationContext
            authPlatform.init(app)
        }
    }

    /**
     * 获取授权平台
     *
     * @param <T>          登录授权数据
     * @param platformName 渠道
     * @return BasePlatform
     */
    fun <T> getPlatformHandler(platformName: String): BasePlatform<T>? {
        var platform = InitDataHolder.platformMap[platformName]
        if (platform == null) {
            platform = newHandler(platformName)
            if (platform != null) {
                InitDataHolder.platformMap[platformName] = platform
            }
        }
        val result: BasePlatform<*>?
        result = if (platform == null) {
            null
        } else {
            platform
        }
        // T is erased, so this cast is unchecked; a wrong T surfaces as a ClassCastException only
        // where the caller uses the result as T.
        return result as BasePlatform<T>?
    }

    fun <T : BasePlatform<*>?> getTargetHandler(platformType: String): T? {
        var result = InitDataHolder.platformMap[platformType]
        if (result == null) {
            result = newHandler(platformType)
            if (result != null) {
                InitDataHolder.platformMap[platformType] = result
            }
        }
        // Same unchecked cast as in getPlatformHandler, here to the platform subclass the caller
        // names.
        return if (result == null) null else result as T?
    }


    /**
     * 创建一个指定渠道的[BasePlatform];
     * 并将创建好的 [BasePlatform] 注册到 【platformMap】中
     *
     * @hide
     */
    fun newHandler(platformName: String): BasePlatform<*>? {
        // The class map is built only while it is empty; if neither loader finds any class, each
        // later creation attempt scans again.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }
        var result: BasePlatform<*>? = null
        // Reflection failures, including a missing (Context, PlatformConfig) constructor, are
        // logged and reported as null.
        try {
            result = createAuthPlatform(platformName)
            if (result != null) {
                InitDataHolder.platformMap[platformName] = result
            }
        } catch (e: Exception) {
            Logger.e("newHandler $platformName: " + e.message)
            return null
        }
        return result
    }

    private fun initAnnotationClassMap() {
        initAnnotationClassMapWithServiceLoader()
        // Also reached when the first loader threw, since that exception is logged and swallowed.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            val serviceLoader = ThirdPartyServiceLoader.load(
                BasePlatform::class.java,
                BasePlatform::class.java.classLoader
            )
            for (platformClass in serviceLoader) {
                val thirdPartyAuthService = platformClass.getAnnotation(
                    ThirdPartyAuthService::class.java
                ) ?: continue
                InitDataHolder.annotationClassMap[thirdPartyAuthService.name] =
                    platformClass as Class<BasePlatform<*>>
            }
        }
    }


    /**
     * 使用serviceLoader
     */
    private fun initAnnotationClassMapWithServiceLoader() {
        try {
            val serviceLoader =
                HLPlatformServiceLoader<BasePlatform<*>>()
            InitDataHolder.annotationClassMap.putAll(
                serviceLoader.getSourceWithHLServiceLoader(
                    BasePlatform::class.java,
                    ThirdPartyAuthService::class.java, "name"
                )
            )
        } catch (e: Exception) {
            Logger.e("initPartyAuth: " + e.message)
        }
    }

    /**
     * 根据服务名反射创建对应的 [BasePlatform] 实例
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    private fun createAuthPlatform(serviceName: String?): BasePlatform<*>? {
        val platformClass =
            InitDataHolder.annotationClassMap[serviceName] ?: return null
        // If the name has no entry in configMap, or init never set the context, null is passed for
        // that argument.
        return platformClass.getDeclaredConstructor(
            *arrayOf<Class<*>>(
                Context::class.java,
                PlatformConfig::class.java
            )
        )
            .newInstance(*arrayOf<Any?>(InitDataHolder.context,InitDataHolder.configMap[serviceName]))
    }
}

/*
 * Resolves payment platform names to shared platform instances. A lookup checks
 * InitDataHolder.platformMap first. On a miss, newHandler scans service classes once into
 * annotationClassMap, keyed by their ThirdPartyPayService name, then reflectively builds the
 * matching class with InitDataHolder.context and caches it. Instances are reused for the life of
 * the process, and names that fail to resolve are not cached, so each later lookup tries again.
 */
package com.cytavel.thirdpartypay.module

import android.content.Context
import android.util.Log
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import java.lang.reflect.InvocationTargetException

/**
 * <pre>
 * desc   : 代扣支付网关
 * </pre>
 */
object ThirdPartyPayApi {

    /**
     * 根据平台类型获取支付目标平台
     */
    fun <T> getPlatformHandler(platformName: String): BasePayPlatform<T>? {
        if (InitDataHolder.platformMap[platformName] == null) {
            newHandler(platformName)?.let {
                InitDataHolder.platformMap[platformName] = it
            }
        }
        // T is erased, so this cast only checks for BasePayPlatform and never rejects a platform
        // whose result type differs from T.
        val handler: BasePayPlatform<T>? =
            InitDataHolder.platformMap[platformName] as? BasePayPlatform<T>
        return if (handler == null) null else handler
    }

    /**
     * 指定目标支付平台
     *
     * @param platformType 具体平台类型
     */
    fun <T : BasePayPlatform<*>> getTargetHandler(platformType: String): T? {
        if (InitDataHolder.platformMap[platformType] == null) {
            newHandler(platformType)?.let {
                InitDataHolder.platformMap[platformType] = it
            }
        }
        val handler = InitDataHolder.platformMap[platformType]
        // Unchecked cast: the caller's T must match the class registered under platformType, or a
        // ClassCastException surfaces where the result is used.
        return if (handler == null) null else handler as T
    }

    private fun newHandler(platformName: String): BasePayPlatform<*>? {
        // An empty map triggers the scan, so if no annotated class was found the scan repeats on
        // every miss.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }
        var handler: BasePayPlatform<*>? = null
        try {
            handler = createPayPlatform(platformName)
            handler?.let {
                InitDataHolder.platformMap[platformName] = it
            }
        } catch (e: Exception) {
            Log.e("ThirdPartyPayApi", "Failed to create pay platform: $platformName", e)
        }
        // Any exception from reflection, or from the platform's own constructor, is logged and
        // turns into a null result.
        return handler
    }

    /**
     * 扫描模块中的支付代扣的[ThirdPartyPayService]注解
     */
    private fun initAnnotationClassMap() {
        ThirdPartyPayServiceLoader.load(
            BasePayPlatform::class.java,
            BasePayPlatform::class.java.classLoader
        ).iterator().forEach { clz ->
            val annotation = clz.getAnnotation(ThirdPartyPayService::class.java)
            annotation?.let {
                // Classes without the annotation are skipped; if two share a name, the one seen
                // later replaces the earlier.
                InitDataHolder.annotationClassMap[it.name] = clz
            }
        }
    }

    /**
     * 构造支付平台
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Each platform class must declare a constructor taking a single Context; without it
     * NoSuchMethodException is thrown, and newHandler logs it and returns null.
     */
    private fun createPayPlatform(serviceName: String): BasePayPlatform<*>? {
        // An unknown name returns null here without throwing.
        val clz = InitDataHolder.annotationClassMap[serviceName] ?: return null
        return clz.getDeclaredConstructor(
            Context::class.java
        ).newInstance(InitDataHolder.context)
    }
}

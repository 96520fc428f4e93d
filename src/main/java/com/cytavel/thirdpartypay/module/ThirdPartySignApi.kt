/*
 * Resolves signing platform names to shared instances, using separate maps from the payment
 * gateway. A lookup checks InitDataHolder.signPlatformMap first. On a miss, newHandler scans
 * service classes into signAnnotationClassMap, keyed by their ThirdPartySignService name. It then
 * builds the matching class through its single-Context constructor with InitDataHolder.context and
 * caches it. Unresolved names are not cached, so later lookups retry.
 */
package com.cytavel.thirdpartypay.module

import android.content.Context
import android.util.Log
import com.cytavel.payannotation.annotation.ThirdPartySignService
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform
import java.lang.reflect.InvocationTargetException

/**
 * <pre>
 * desc   : 代扣签约网关
 * </pre>
 */
object ThirdPartySignApi {

    /**
     * 根据平台类型获取签约目标平台
     */
    fun <T> getPlatformHandler(platformName: String): BaseSignPlatform<T>? {
        if (InitDataHolder.signPlatformMap[platformName] == null) {
            newHandler(platformName)?.let {
                InitDataHolder.signPlatformMap[platformName] = it
            }
        }
        // Because T is erased, this cast accepts any BaseSignPlatform regardless of its result
        // type.
        val handler: BaseSignPlatform<T>? =
            InitDataHolder.signPlatformMap[platformName] as? BaseSignPlatform<T>
        return if (handler == null) null else handler
    }

    /**
     * 指定目标代扣平台
     *
     * @param platformType 具体平台类型
     */
    fun <T : BaseSignPlatform<*>> getTargetHandler(platformType: String): T? {
        if (InitDataHolder.signPlatformMap[platformType] == null) {
            newHandler(platformType)?.let {
                InitDataHolder.signPlatformMap[platformType] = it
            }
        }
        val handler = InitDataHolder.signPlatformMap[platformType]
        // Unchecked cast: a T that does not match the registered class fails only where the caller
        // uses the result.
        return if (handler == null) null else handler as T
    }

    private fun newHandler(platformName: String): BaseSignPlatform<*>? {
        // The scan runs whenever the map is empty, so with no annotated classes it repeats on each
        // miss.
        if (InitDataHolder.signAnnotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }
        var signHandler: BaseSignPlatform<*>? = null
        try {
            signHandler = createSignPlatform(platformName)
            signHandler?.let {
                InitDataHolder.signPlatformMap[platformName] = it
            }
        } catch (e: Exception) {
            Log.e("ThirdPartySignApi", "Failed to create sign platform: $platformName", e)
        }
        // Reflection and constructor exceptions are logged and turn into a null result.
        return signHandler
    }

    /**
     * 扫描模块中的支付代扣的[ThirdPartySignService]注解
     */
    private fun initAnnotationClassMap() {
        ThirdPartyPayServiceLoader.load(
            BaseSignPlatform::class.java,
            BaseSignPlatform::class.java.classLoader
        ).iterator().forEach { clz ->
            val annotation = clz.getAnnotation(ThirdPartySignService::class.java)
            annotation?.let {
                // Unannotated classes are skipped; a duplicate name keeps the class seen last.
                InitDataHolder.signAnnotationClassMap[it.name] = clz
            }
        }
    }

    /**
     * 构造签约平台
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    private fun createSignPlatform(serviceName: String): BaseSignPlatform<*>? {
        // Unknown names yield null. A class lacking a constructor that takes only Context throws
        // NoSuchMethodException, which newHandler logs before returning null.
        val clz = InitDataHolder.signAnnotationClassMap[serviceName] ?: return null
        return clz.getDeclaredConstructor(
            Context::class.java
        ).newInstance(InitDataHolder.context)
    }
}

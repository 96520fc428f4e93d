/*
 * Fetches a page's module list ahead of time and writes it to a per-page LegoPageCache. Parameters
 * are forwarded to a PlatformDataProviderV2 that this class owns. preload either stops early when
 * a cache already exists or asks the provider to load, and saves the result inside the load
 * callback. The cache object is created on first need and then reused; with a null context no
 * cache is ever created. release cancels the provider's pending work.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.engine.pagepreload.PagePreloadListener
import com.cytavel.library.lego.engine.pagepreload.PageRequest
import com.cytavel.library.lego.engine.support.cache.LegoPageCache

/**
 * 页面预加载器
 *
 *
 * 提前发起数据请求并缓存到本地 [LegoPageCache]。
 *
 *
 * 使用方式 (链式调用):
 * ```
 * val preloader = PageDataPreloader(context, "homepage")
 *     .withParam("key", "value")
 *     .preload()               // 直接发起预加载
 * ```
 *
 * 当 [notLoadWhenCacheExists] 为 true 时，若本地缓存数据已存在则不再重复加载。
 */
class PageDataPreloader constructor(
    private val context: Context?,
    private val pageKey: String,
    private val notLoadWhenCacheExists: Boolean = true
) {

    // 内部复用 PlatformDataProviderV2 发起请求
    private val dataProvider: PlatformDataProviderV2 = PlatformDataProviderV2(context)

    /**
     * Created by getCache on first use; stays null while context is null.
     */
    private var cache: LegoPageCache? = null

    /**
     * 设置请求参数
     */
    fun withParams(params: Map<String, Any?>?): PageDataPreloader {
        // This replaces the provider's whole map. Later withParam values are stored only if the
        // map passed here is a HashMap; otherwise they are dropped.
        dataProvider.putParams(params)
        return this
    }

    /**
     * 添加单个参数
     */
    fun withParam(key: String, value: Any?): PageDataPreloader {
        dataProvider.putParam2(key, value)
        return this
    }

    /**
     * 发起预加载，将数据缓存到本地文件。
     */
    fun preload(): PageDataPreloader {
        // When the flag is false, a request is always sent even if cached data is present.
        if (notLoadWhenCacheExists) {
            val cache = getCache()
            if (cache != null && cache.hasCache()) {
                LegoLog.logWithTag("legolego", pageKey, "preload 的缓存已经存在，不需要加载")
                return this
            }
        }
        // Loading is asynchronous, so this method returns before any data arrives; a returned
        // instance does not mean the cache has been written.
        dataProvider.loadModules(PageRequest(pageKey), object : PagePreloadListener.ModuleLoadListener {
            override fun onModulesLoaded(modules: List<ModuleEntity>) {
                val cache = getCache()
                if (cache != null) {
                    // Each successful load overwrites the cache. Nothing is saved when context is
                    // null.
                    cache.saveCache(modules)
                }
                LegoLog.logWithTag("legolego", pageKey, "preload 成功获取并缓存文件")
            }

            // Errors are only logged, and any existing cache is left as it was.
            override fun onError(code: Int, msg: String?) {
                LegoLog.logWithTag("legolego", pageKey, "preload failed code: ", code, "msg: ", msg)
            }
        })
        return this
    }

    private fun getCache(): LegoPageCache? {
        if (cache == null && context != null) {
            cache = LegoPageCache(context, pageKey)
        }
        return cache
    }

    /**
     * 释放资源
     */
    fun release() {
        dataProvider.release()
    }

    /**
     * Gives callers access to the provider so they can set mockEnabled or module keys before
     * calling preload.
     */
    fun getDataProvider(): PlatformDataProviderV2 = dataProvider
}

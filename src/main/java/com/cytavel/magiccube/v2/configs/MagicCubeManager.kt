/*
 * Process-wide entry point for the cube. init must run first: it stores the CubeConfig, the debug
 * flag and a default tracker, and seeds the shared display metrics, the app context, the card
 * click callback, the language tag and the parser engine. The preload and cache functions delegate
 * to PreloadManager. Of these, only preloadUrls and preloadUrl check that init has set
 * StyleManager.appContext and refuse to run otherwise.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.engine.ParserEngine
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.v2.PreloadManager
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.net.request.MagicRequest
import com.cytavel.magiccube.v2.preload.PreloadCallback
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.v2.preload.PreloadRequest
import com.cytavel.magiccube.v2.preload.PreloadResult2
import com.cytavel.magiccube.v2.preload.v2.WKPreloader
import com.cytavel.magiccube.v2.preload.v2.WKUrlAndResourcePreloader

/**
 * 金刚组件管理者模块
 */
object MagicCubeManager {
    /**
     * 是否是Debug模式
     */
    private var debug = false

    /**
     * 系统码，首次使用时从MagicRequest获取
     */
    private var systemCode: String? = null

    //统计回调
    var callback: TrackerConfig? = null

    /**
     * lateinit: reading starter before init throws UninitializedPropertyAccessException.
     */
    lateinit var starter: CubeConfig

    var userAgent: String = ""

    val isDebug: Boolean
        get() = debug

    /**
     * MagicRequest is consulted only while the cached code is null. If that lookup also yields
     * null, "62" is returned without being cached, so the next read asks again.
     */
    val systemCode2: String
        get() {
            if (systemCode == null) {
                systemCode = MagicRequest().systemCode
            }
            return systemCode ?: "62"
        }

    fun init(starter: CubeConfig) {
        this.starter = starter
        this.debug = starter.debugMode
        // A tracker assigned before init is kept; a default is built only when none was set.
        if (callback == null) {
            this.callback = TrackerConfig.Builder().build()
        }
        StyleManager.appContext = starter.context.applicationContext
        ActivityUtils.density = starter.context.resources.displayMetrics.density
        ActivityUtils.scaledDensity = starter.context.resources.displayMetrics.scaledDensity
        // Maps a 750-unit design width onto the real screen width, e.g. a 1080-pixel-wide screen
        // gives 1080 / 750 = 1.44.
        ActivityUtils.scale = starter.context.resources.displayMetrics.widthPixels / 750f
        // Replaces the application context stored a few steps above with starter.context itself,
        // so the value that remains is the context the caller passed.
        StyleManager.appContext = starter.context
        // Card clicks reported through ActivityUtils are forwarded to the starter's clickHandler
        // and ignored when that handler is null.
        ActivityUtils.setClickCallback { starter.clickHandler?.onCardClick(it) }
        userAgent = MagicCubeUtils.getLanguageTag(starter.context)
        ParserEngine.init(starter.context.applicationContext)
    }


    fun preloadUrls(urls: List<String>) {
        val result = StyleManager.appContext
        if (result == null) {
            Logger2.error("还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            return
        }
        PreloadManager.enqueueUrls(urls)
    }

    fun preloadUrl(url: String, callback: PreloadCallback) {
        val result = StyleManager.appContext
        if (result == null) {
            Logger2.error("还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            // Failure is reported to the callback with code 198, so the caller still hears back
            // when init has not run.
            callback.onFailed(198, "还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            return
        }
        PreloadManager.addCallback(url, callback)
    }

    @Throws(Exception::class)
    fun runJson(json: String) {
        PreloadManager.cacheStyleJson(json)
    }

    /**
     * The timeout defaults to 500. The callback receives one overall result that wraps one result
     * per request.
     */
    fun preloadRequests(
        requests: List<PreloadRequest>,
        timeout: Long = 500L,
        callback: (PreloadResult2<List<PreloadResult2<PreloadMeta>>>) -> Unit
    ) {
        PreloadManager.batchPreload(requests, timeout, callback)
    }

    fun preloadRequest(
        request: PreloadRequest,
        timeout: Long = 500L,
        callback: (PreloadResult2<PreloadMeta>) -> Unit
    ) {
        PreloadManager.preload(request, timeout, callback)
    }

    /**
     * Uses PreloadManager's overload that takes no timeout, and the callback may be omitted.
     */
    fun preloadRequestsDefault(
        requests: List<PreloadRequest>,
        callback: ((PreloadResult2<List<PreloadResult2<PreloadMeta>>>) -> Unit)? = null
    ) {
        PreloadManager.batchPreload(requests, callback)
    }

    /**
     * loadResource and loadResourceCached use different PreloadManager lookups, loadFromCache and
     * loadCachedFile, and either may return null.
     */
    fun loadResource(s: String?, map: Map<String, Any>?): PreloadMeta? = PreloadManager.loadFromCache(s, map)

    fun loadResourceCached(s: String?, map: Map<String, Any>?): PreloadMeta? = PreloadManager.loadCachedFile(s, map)

    /**
     * Each call builds a new preloader bound to the given context.
     */
    fun createPreloader(context: Context): WKPreloader {
        return WKUrlAndResourcePreloader(context)
    }
}

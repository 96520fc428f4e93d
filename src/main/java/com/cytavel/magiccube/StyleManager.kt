/*
 * Loads, caches and downloads layout styles keyed by URL through one app-wide object. The disk
 * cache opens lazily and exists only once appContext is set. StyleMemoryCache holds parsed view
 * models for loadStyle. loadStyle merges concurrent requests for one URL into a shared listener
 * list in pendingLoads, then tries memory, then disk, then network, and each completion path
 * removes that list under a lock and notifies every listener. fetchStyle and download are simpler
 * disk-or-network paths without merging. parseStyleModel turns a URL and a raw string into a
 * StyleModel for all of these paths.
 */
package com.cytavel.magiccube

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.cache.StyleCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.net.StyleDownloader
import com.cytavel.magiccube.net.UrlChecker
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.VersionUtils
import com.cytavel.magiccube.v2.StyleMemoryCache
import com.cytavel.publicbundle.logger.Logger
import java.util.concurrent.ConcurrentHashMap

public object StyleManager {
    public var appContext: Context? = null

    private var styleCache: StyleCache? = null
    /**
     * Returns the stored cache, or builds and opens one from appContext on first use. While
     * appContext is null it returns null and stores nothing, so a later call tries again.
     */
    private fun getOrCreateCache(): StyleCache? {
        styleCache?.let {
            return it
        }
        appContext?.let {
            val cache = StyleCache(it)
            // The disk cache is opened before the cache is stored and returned.
            cache.openDiskCache(null)
            styleCache = cache
            return cache
        }
        return null
    }

    /**
     * Written only by registerStyle and read by getLayoutModel and getStyleString, keyed by style
     * ID rather than URL.
     */
    private val styleMap: HashMap<String, StyleModel> by lazy { HashMap() }

    private val downloader: StyleDownloader by lazy { StyleDownloader() }
    /**
     * Every read goes through getOrCreateCache, so loadStyle and fetchStyle copy it into a local
     * to work on one instance.
     */
    private val cache: StyleCache? get() = getOrCreateCache()

    /**
     * 保存搭建的模板信息
     *
     * @param style 样式实体
     * @param url   url
     */
    public fun saveStyle(style: StyleModel, url: String) {
        cache?.saveStyle(style, url)
    }

    /**
     * 缓存样式字符串
     *
     * @param url
     * @param style
     */
    public fun cacheStyleString(url: String, style: StyleModel) {
        cache?.putStyle(url, style.getStyleString());
    }

    /**
     * 移除缓存
     *
     * @param styleUrl
     */
    public fun removeStyle(styleUrl: String?) {
        // Null or blank URLs return early and are never passed to evict.
        if (styleUrl.isNullOrBlank()) return
        cache?.evict(styleUrl)
    }

    @Deprecated("目前已经不支持注册进入缓存")
    public fun registerStyle(
        styleId: String?,
        styleStr: String?,
        createDate: String?,
        versionLimit: String?
    ) {
        val jsonOb = JSONObject.parseObject(styleStr)
        val layoutViewModel = ActivityUtils.parseLayout(jsonOb)
        ActivityUtils.setCurrentStyleId("")
        layoutViewModel?.let {
            val styleModel = StyleModel()
            styleModel.setCreateDate(createDate)
            styleModel.setVersionLimit(versionLimit)
            styleModel.setStyleId(styleId)
            styleModel.setLayoutModel(it)
            styleModel.setStyleString(styleStr)
            styleMap[styleId!!] = styleModel
        }
    }

    /**
     * @param url
     * @return
     */
    public fun getCachedStyle(url: String): String? {
        // Reads only the in-memory layer after turning the URL into the cache's key, and yields
        // null when the cache is unavailable.
        return cache?.toSafeKey(url)?.let {
            cache?.getFromMemory(it)
        }
    }

    public fun download(url: String) {
        // Downloads the style for the URL and saves it to the cache when it is valid.
        downloader.downloadInBackground(url, object : StyleDownloader.DownloadListener2 {
            // Parse or save exceptions are logged and not rethrown, and invalid models are dropped
            // without any callback.
            override fun onSuccess(url: String, styleStr: String) {
                try {
                    val model = parseStyleModel(url, styleStr)
                    if (model.isValid()) {
                        cache?.saveStyle(model, url)
                    }
                } catch (e: Exception) {
                    Logger.error("DSL问题" + e.message)
                }
            }

            override fun onError(url: String, errorCode: Int) {
            }
        })
    }

    @Deprecated("缓存内部已经为空，无法获取样式")
    public fun getLayoutModel(styleId: String): LayoutViewModel? {
        return styleMap[styleId]?.getLayoutModel()
    }

    public fun getStyleString(styleId: String): String? {
        return styleMap[styleId]?.getStyleString()
    }

    /**
     * Uses the same cache lookup that loadStyle and fetchStyle make before downloading, but does
     * not parse the result.
     */
    public fun peekStyle(styleUrl: String): String? {
        return cache?.loadStyle(styleUrl)
    }

    /**
     * 返回版本是否相应支持：
     *
     * @param style 版本号
     * @return 版本是否支持
     */
    @kotlin.jvm.Throws(PackageManager.NameNotFoundException::class)
    public fun isVersionSupported(style: String?): Boolean {
        if (style == null || appContext == null) {
            return false
        }
        val versionName: String = VersionUtils.getVersionName(appContext!!)
        val localParts = versionName.split(".")
        val styleParts = style.split(".")
        // Compares dot-separated parts as integers from the left, and the first differing part
        // decides: app 2.3.1 against style 2.4 returns false at index 1 (3 < 4), and app 2.5
        // against style 2.4.9 returns true at index 1. Parts past the app's count are not
        // compared, so app 2.4 against style 2.4.1 returns true. A non-numeric part makes parseInt
        // throw NumberFormatException.
        for (i in localParts.indices) {
            if (styleParts.size > i) {
                if (Integer.parseInt(localParts[i]) < Integer.parseInt(styleParts[i])) {
                    return false
                } else if (Integer.parseInt(localParts[i]) != Integer.parseInt(styleParts[i])) {
                    return true
                }
            }
        }
        return true
    }

    public fun clearCache() {
        cache?.clearAll()
    }

    //region load style
    /**
     * Style load 回调
     */
    public interface UrlLoadListener {
        public fun onStyleLoaded(styleUrl: String, model: StyleModel)
        public fun onError(styleUrl: String, errorCode: Int)
    }

    /**
     * Maps a style URL to the listeners waiting on it. The first loadStyle for that URL adds the
     * entry, the path that completes the load removes it, and all access is inside
     * synchronized(pendingLoads).
     */
    private val pendingLoads: ConcurrentHashMap<String, MutableList<RequestLoadListener>> by lazy { ConcurrentHashMap() }
    public interface RequestLoadListener {
        public val request: StyleRequest
        public fun onStyleLoaded(styleUrl: String, model: StyleModel)
        public fun onError(styleUrl: String, errorCode: Int, errorMsg: String)
    }

    public fun loadStyle(loadListener: RequestLoadListener) {
        val styleUrl = loadListener.request.url
        val styleCache = cache
        // This listener fails immediately and is never registered, so other requests for the same
        // URL are unaffected.
        if (appContext == null || styleCache == null) {
            loadListener.onError(
                styleUrl,
                ActivityUtils.LoadStatus.DefaultReportTag.loadFailedCode(),
                "context == null or styleCache == null"
            )
            return
        }
        // 相同 URL 的请求合并
        synchronized(pendingLoads) {
            // Only the first caller for a URL stores a new list and goes on to load. Later callers
            // add to the list already in the map, return, and are notified when the first caller's
            // load ends.
            var list = pendingLoads[styleUrl]
            if (list == null) {
                list = ArrayList()
            }
            list.add(loadListener)
            if (pendingLoads[styleUrl] != null) {
                // 按请求开始顺序排序
                list.sortWith(Comparator { a, b ->
                    (a.request.startTime - b.request.startTime).toInt()
                })
                return
            }
            pendingLoads[styleUrl] = list
        }
        // A memory hit needs an already parsed layout model. Every merged listener gets the same
        // model instance, marked as coming from cache.
        val model = StyleMemoryCache.load(styleUrl)
        val layoutModel = model?.getLayoutModel()
        if (model != null && model.isValidViewModel && layoutModel != null) {
            model.setFromCache(true)
            // Only the first caller's session reports timing here, because later callers returned
            // inside the synchronized block.
            loadListener.request.session?.reportLoadEnd()
            val listeners = synchronized(pendingLoads) {
                pendingLoads.remove(styleUrl)
            }
            listeners?.forEach {
                it.onStyleLoaded(styleUrl, model)
            }
            return
        }
        val content = styleCache.loadStyle(styleUrl)
        // Null or blank content counts as a miss and falls through to the download.
        if (!content.isNullOrBlank()) {
            // A disk hit still has to pass through parseViewModel in finishLoad, which also puts
            // the result into StyleMemoryCache.
            val cachedModel = parseStyleModel(styleUrl, content)
            cachedModel.setFromCache(true)
            cachedModel.setStyleUrl(styleUrl)
            loadListener.request.session?.reportLoadEnd()
            finishLoad(loadListener.request, cachedModel)
            return
        }
        downloader.download(styleUrl, object : StyleDownloader.DownloadListener2 {
            override fun onSuccess(url: String, styleStr: String) {
                var model: StyleModel? = null
                var error: Throwable? = null
                try {
                    model = parseStyleModel(url, styleStr)
                    // Only a valid model is saved to disk.
                    if (model.isValid()) {
                        styleCache.saveStyle(model, url)
                    }
                    model.setStyleUrl(url)
                    model.setFromCache(false)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    model = null
                    error = e
                }
                // A parse exception and an invalid model both end here with loadFailedCode. The
                // message is the exception's or a fixed text, and all merged listeners get the
                // same error.
                if (model?.isValid() == true) {
                    loadListener.request.session?.reportNetLoadEnd()

                    finishLoad(loadListener.request, model)
                } else {
                    val errorCode = ActivityUtils.LoadStatus.DefaultReportTag.loadFailedCode()
                    val errorMsg = error?.message ?: "StyleModel 无效"
                    val listeners = synchronized(pendingLoads) {
                        pendingLoads.remove(url)
                    }
                    listeners?.forEach {
                        it.onError(url, errorCode, errorMsg)
                    }
                }
            }

            // The downloader's own error code goes unchanged to every merged listener.
            override fun onError(url: String, errorCode: Int) {
                val listeners = synchronized(pendingLoads) {
                    pendingLoads.remove(url)
                }
                listeners?.forEach {
                    it.onError(url, errorCode, "下载失败")
                }
            }
        })
    }

    /**
     * Runs parseViewModel and stores its result as the model's layout model. On success the model
     * goes into StyleMemoryCache, so the next loadStyle for this URL takes the memory path. On
     * failure or an exception, the session records parseFailedCode, and every merged listener gets
     * that code and message.
     */
    private fun finishLoad(request: StyleRequest, model: StyleModel) {
        val styleUrl = request.url

        request.session?.reportParseVmStart()

        var error: Throwable? = null
        val layoutModel = try {
            model.parseViewModel()
        } catch (e: Throwable) {
            e.printStackTrace()
            error = e
            null
        }
        if (layoutModel != null) {
            request.session?.reportParseVmEnd()

            model.setLayoutModel(layoutModel)

            StyleMemoryCache.add(request.url, model)
            val listeners = synchronized(pendingLoads) {
                pendingLoads.remove(styleUrl)
            }
            listeners?.forEach {
                it.onStyleLoaded(styleUrl, model)
            }
        } else {

            val errorCode = ActivityUtils.LoadStatus.DefaultReportTag.parseFailedCode()
            val errorMsg = error?.message ?: "ViewModel 解析失败"

            request.session?.reportParseVmFail(errorCode, errorMsg)

            val listeners = synchronized(pendingLoads) {
                pendingLoads.remove(styleUrl)
            }
            listeners?.forEach {
                it.onError(styleUrl, errorCode, errorMsg)
            }
        }
    }


    //endregion

    //region fetch style

    /**
     * @param url          模板 url
     * @param loadListener 下载完成回调
     */
    public fun fetchStyle(url: String, loadListener: UrlLoadListener) {
        // Unlike loadStyle, requests are not merged and the memory cache is skipped, so each call
        // reads disk or starts its own background download.
        if (appContext == null || cache == null) {
            loadListener.onError(url, ActivityUtils.LoadStatus.DefaultReportTag.loadFailedCode())
            return
        }
        val styleCache = cache!!
        val styleString = styleCache.loadStyle(url)
        // A disk hit is parsed and reported synchronously on the caller's thread, and
        // parseViewModel is not run.
        if (styleString != null) {
            run {
                Logger.info("DSL命中缓存")
                val model = parseStyleModel(url, styleString)
                model.setFromCache(true)
                loadListener.onStyleLoaded(url, model)
            }
        } else {
            Logger.info("DSL开始下载")
            downloader.downloadInBackground(
                url,
                object : StyleDownloader.DownloadListener2 {
                    override fun onSuccess(url: String, styleStr: String) {
                        // Any exception from parsing or saving is logged, and the listener gets
                        // loadFailedCode.
                        val model = try {
                            Logger.info("DSL下载成功")
                            val parsed = parseStyleModel(url, styleStr)
                            cache?.saveStyle(parsed, url)
                            parsed
                        } catch (e: Exception) {
                            Logger.error("DSL问题" + e.message)
                            null
                        }
                        if (model != null) {
                            loadListener.onStyleLoaded(url, model)
                        } else {
                            loadListener.onError(url, ActivityUtils.LoadStatus.DefaultReportTag.loadFailedCode())
                        }
                    }

                    override fun onError(url: String, errorCode: Int) {
                        loadListener.onError(url, errorCode)
                    }
                })
        }
    }

    //endregion

    public fun parseStyleModel(url: String, style: String): StyleModel {
        // The raw string is set before the try, so it is kept even when the URL is bad. The ID is
        // the URL path up to its first dot and the version limit is the supportVersion query
        // value: path /a/b.json with supportVersion=2.1 gives ID /a/b and limit 2.1. Any
        // exception, such as a null path, leaves ID and limit unset.
        val model = StyleModel()
        model.setStyleString(style)
        try {
            val styleUri = Uri.parse(url)
            val paths = styleUri.path?.split(".")
            model.setStyleId(paths!![0])
            model.setVersionLimit(styleUri.getQueryParameter("supportVersion"))
        } catch (e: Exception) {
        }
        return model
    }


    /**
     * 批量加载模板模型
     *
     * @param urls
     * @param listener
     */
    public fun batchLoad(urls: Array<String>, listener: UrlChecker.CheckListener): UrlChecker {
        // The checker shares this object's downloader and is returned after check has started.
        val urlChecker = UrlChecker(urls, downloader)
        urlChecker.check(listener)
        return urlChecker
    }
}

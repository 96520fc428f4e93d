/*
 * Preloads view styles and their script engines ahead of display, and keeps ready results for
 * reuse. Two paths run side by side. The first is a URL queue drained by one background worker; it
 * loads styles through StyleManager and reports to callbacks registered per URL. The second is a
 * request path (preload, batchPreload) that builds a PreloadMeta with a JSEngineInitializer and
 * hands back PreloadResult2 values. Timeouts on the request path are delayed messages on the
 * main-thread handler, and a per-call flag drops results that arrive after the timeout fired.
 * Ready metas are kept in PreloadCache and can be read, taken or evicted through the public cache
 * methods.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.StyleRequest
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.preload.PreloadCache
import com.cytavel.magiccube.v2.preload.PreloadCallback
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.v2.preload.PreloadMetaImpl
import com.cytavel.magiccube.v2.preload.PreloadRequest
import com.cytavel.magiccube.v2.preload.PreloadResult2
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PreloadManager {

    /**
     * Timeout messages are posted here, so timeout handlers run on the main thread whatever thread
     * started the load.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds ready PreloadMeta values; keys come either from a request's processedData or from
     * resolveStyle.
     */
    private val cache = PreloadCache()

    /** 缓存状态量 */
    private val isRunning = AtomicBoolean(false)

    /** 缓存队列 */
    private val pendingUrls: LinkedList<String> = LinkedList()

    /**
     * Maps a URL to the callbacks waiting for it; every read and write locks on this map itself.
     * The entry is removed when its URL finishes, so each registered callback is called at most
     * once per load.
     */
    private val callbacksByUrl by lazy {
        HashMap<String, ArrayList<PreloadCallback>>()
    }

    /**
     * Registers a callback for a URL and queues that URL. A blank URL fails at once with code 198.
     * If an equal callback is already waiting on this URL, the call returns without queuing, so a
     * duplicate neither doubles the callback nor adds a second load.
     */
    fun addCallback(url: String, callback: PreloadCallback) {
        if (url.isBlank()) {
            callback.onFailed(198, "url 是空")
            return
        }
        synchronized(callbacksByUrl) {
            var callbacks = callbacksByUrl[url]
            if (callbacks == null) {
                callbacks = ArrayList()
            } else if(callbacks.contains(callback)) {
                return
            }
            callbacks.add(callback)
            // Needed for a freshly created list; for an existing list it stores the same object
            // again.
            callbacksByUrl[url] = callbacks
        }

        enqueueUrls(listOf(url))
    }

    /**
     * 加入队列
     */
    fun enqueueUrls(urls: List<String>) {

        if (urls.isEmpty()) {
            return
        }

        synchronized(pendingUrls) {
            pendingUrls.addAll(urls)
        }

        // Only the caller that flips the flag from false to true starts a worker; the others just
        // add to the queue the running worker is draining.
        if (isRunning.compareAndSet(false, true)) {
            launchWorker()
        }
    }

    /**
     * Parses a raw style JSON and puts it in StyleManager's style cache, keyed by the MD5 of the
     * JSON text, or by an empty string when md5 returns null. Parsing errors from parseViewModel
     * propagate to the caller.
     */
    @Throws(Exception::class)
    fun cacheStyleJson(json: String) {
        val url = Md5Utils.md5(json) ?: ""
        val style = StyleModel().apply {
            styleString = json
            styleUrl = url
            layoutModel = this.parseViewModel()
        }
        StyleManager.cacheStyleString(url, style)
    }


    /**
     * Drains pendingUrls on an IO coroutine, one URL at a time in queue order. A URL queued twice
     * is taken twice. URLs queued through enqueueUrls alone have no callbacks, so nothing is
     * notified for them.
     */
    private fun launchWorker() {
        GlobalScope.launch(Dispatchers.IO) {

            while (pendingUrls.isNotEmpty() && isRunning.get()) {

                val url: String = synchronized(pendingUrls) {
                    pendingUrls.removeFirst()
                }

                // A style already in the memory cache needs no load: its callbacks succeed at once.
                if (StyleManager.getCachedStyle(url) != null) {
                    synchronized(callbacksByUrl) {
                        callbacksByUrl.remove(url)?.forEach {
                            it.onSuccess(url)
                        }
                    }
                    continue
                }

                // Otherwise the load is handed to StyleManager, and the listener below reports its
                // outcome to the URL's callbacks.
                val styleRequest = StyleRequest(url)
                StyleManager.loadStyle(
                    object : StyleManager.RequestLoadListener {

                        override val request = styleRequest

                        override fun onStyleLoaded(url: String, style: StyleModel) {

                            StringUtils2.runSafely({

                                synchronized(callbacksByUrl) {
                                    callbacksByUrl.remove(url)?.forEach {
                                        it.onSuccess(url)
                                    }
                                }

                            })

                        }

                        override fun onError(url: String, errorCode: Int, message: String) {

                            // The text given to callbacks carries the URL, code and message, and
                            // is the same string that is logged.
                            val msg = "$url 缓存失败! errorCode: $errorCode $message".also {
                                Logger2.error(it)
                            }

                            StringUtils2.runSafely({

                                synchronized(callbacksByUrl) {
                                    callbacksByUrl.remove(url)?.forEach {
                                        it.onFailed(errorCode, msg)
                                    }
                                }

                            })

                        }
                    }
                )

            }

            // Clearing the flag and then re-checking the queue covers URLs added after the loop's
            // last check but before the flag dropped: their enqueueUrls call saw the flag still
            // true and started no worker, so this relaunch picks them up. The compare-and-set
            // stops a concurrent enqueueUrls and this relaunch from both starting a worker.
            isRunning.compareAndSet(true, false)
            if (synchronized(pendingUrls) { pendingUrls.isNotEmpty() } && isRunning.compareAndSet(false, true)) {
                launchWorker()
            }
        }
    }

    // ========== 批量预加载 =============
    fun batchPreload(
        requests: List<PreloadRequest>, callback: ((PreloadResult2<List<PreloadResult2<PreloadMeta>>>) -> Unit)? = null
    ) {
        // Runs the batch with no timeout, since -1 fails the timeoutMillis > 0 check. Each
        // successful item's meta is then cached under its request's processedData before the
        // response is passed on.
        return batchPreload(requests, -1, { response ->

            response.data?.forEach {
                val meta = it.data
                val request = it.request
                val cacheKey = request?.processedData
                if (it.isSuccess()) {
                    storeInCache(cacheKey, meta)
                }
            }
            callback?.invoke(response)
        })
    }

    /**
     * Starts preload for every request at once, each without its own timeout. The callback is
     * called once all requests have reported or the optional batch timeout fires. Results are kept
     * by request index, so the final list follows request order: if three requests finish as 2, 0,
     * 1, valueAt still returns 0, 1, 2. The batch code is success even when some items failed;
     * each item carries its own code.
     */
    fun batchPreload(
        requests: List<PreloadRequest>, timeoutMillis: Long, callback: (PreloadResult2<List<PreloadResult2<PreloadMeta>>>) -> Unit
    ) {
        // 空列表直接返回失败
        if (requests.isEmpty()) {
            val failureResult = PreloadResult2<List<PreloadResult2<PreloadMeta>>>().apply {
                this.data = ArrayList()
                this.code = ActivityUtils.LoadStatus.DefaultReportTag.loadFailedCode()
                this.message = "批量预加载 meta data 失败，requests 为空"
            }
            Logger2.error(failureResult.message)
            callback(failureResult)
            return
        }

        // 存放异步任务结果数组
        val responses = SparseArray<PreloadResult2<PreloadMeta>>(requests.size)
        // Set by the timeout runnable; once true, later results are ignored, so the callback does
        // not also receive a full list after the timeout report.
        var hasTimeOut = false
        var timeoutId: String? = null

        // 处理超时逻辑
        if (timeoutMillis > 0) {
            timeoutId = scheduleTimeout(timeoutMillis, Runnable {
                hasTimeOut = true
                onBatchTimeout(responses, callback)
            })
        }

        // 在真正发起预加载前记录一个起始时间
        val start = System.currentTimeMillis()
        // 执行批量预加载任务
        requests.forEachIndexed { index, request ->
            preload(request, 0L) { response ->
                if (hasTimeOut) return@preload
                // 给指定 index 位置设置结果
                responses.put(index, response)
                // 检测是否全部完成
                if (responses.size() == requests.size) {
                    // The batch timeout is cancelled only when the last result arrives; timeoutId
                    // stays null when timeoutMillis was not positive.
                    if (!timeoutId.isNullOrBlank()) {
                        cancelTimeout(timeoutId)
                    }
                    Logger2.debug("批量预加载完成! ${System.currentTimeMillis() - start}")
                    val allResponses = ArrayList<PreloadResult2<PreloadMeta>>(responses.size())
                    for (i in 0 until responses.size()) {
                        allResponses.add(responses.valueAt(i))
                    }
                    callback(PreloadResult2<List<PreloadResult2<PreloadMeta>>>().apply {
                        this.data = allResponses
                        this.code = ActivityUtils.LoadStatus.DefaultReportTag.successCode()
                    })
                }
            }
        }
    }

    /**
     * Reports a timeout with whatever results have arrived, in request order. Missing items are
     * absent: with three requests and only 0 and 2 done, data holds two entries, and their
     * positions no longer match request indexes.
     */
    private fun onBatchTimeout(
        responses: SparseArray<PreloadResult2<PreloadMeta>>, callback: (PreloadResult2<List<PreloadResult2<PreloadMeta>>>) -> Unit
    ) {
        val failureResult = PreloadResult2<List<PreloadResult2<PreloadMeta>>>()
        failureResult.code = ActivityUtils.LoadStatus.DefaultReportTag.timeoutCode()
        failureResult.message = "批量预加载任务超时"
        val allResponses = ArrayList<PreloadResult2<PreloadMeta>>(responses.size())
        for (i in 0 until responses.size()) {
            allResponses.add(responses.valueAt(i))
        }
        failureResult.data = allResponses
        Logger2.error(failureResult.message)
        callback(failureResult)
    }

    /**
     * Loads one request into a PreloadMeta and reports a PreloadResult2. A ready meta cached under
     * processedData is returned synchronously. Otherwise a PreloadTask loads the style with a
     * script engine seeded from request.params, and its success or error lambda reports. A
     * positive timeoutMillis schedules a timeout report, after which late results are dropped.
     */
    fun preload(
        request: PreloadRequest, timeoutMillis: Long, callback: (PreloadResult2<PreloadMeta>) -> Unit
    ) {
        var hasTimeOut = false
        var timeoutId: String? = null
        if (timeoutMillis > 0) {
            timeoutId = scheduleTimeout(timeoutMillis, Runnable {
                hasTimeOut = true
                onPreloadTimeout(request, callback)
            })
        }
        Logger2.debug("开始预加载: ${request.url}")

        // 读缓存
        val cachedMeta = lookupCache(request.processedData)
        val cacheMeta = cachedMeta
        if (cacheMeta != null && cacheMeta.isReady()) {

            if (hasTimeOut) return

            if (!timeoutId.isNullOrBlank()) {
                cancelTimeout(timeoutId)
            }

            Logger2.debug("预加载读缓存成功: ${cacheMeta.url}")

            val result = PreloadResult2<PreloadMeta>().apply {
                this.code = ActivityUtils.LoadStatus.DefaultReportTag.successCode()
                this.request = request
                this.data = cacheMeta
            }

            callback(result)

            return

        }

        // The request's own context wins; otherwise the starter's is used. If neither yields a
        // context, the method returns without calling the callback; a timeout scheduled above
        // still fires and reports.
        val context = try {
            request.context ?: MagicCubeManager.starter.context
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        } ?: return

        val task = PreloadTask(null)

        val engineInitializer = JSEngineInitializer(context).apply { installData(DataModel(request.params)) }

        task.load(request.url, null, engineInitializer, { style, jsEngine, params ->

            if (hasTimeOut) return@load

            if (!timeoutId.isNullOrBlank()) {
                cancelTimeout(timeoutId)
            }

            val meta = PreloadMetaImpl(request).also {
                it.state = ActivityUtils.LoadStatus.DefaultReportTag.successCode()
                it.errorMessage = ""
                it.setStyleModel(style)
                it.setJsEngine(jsEngine)
                Logger2.debug("预加载成功: ${style.styleUrl}")
                // Parameters returned by the load replace the meta's params only when non-empty.
                if (params?.isNotEmpty() == true) {
                    it.params.clear()
                    it.params.putAll(params as Map<String, Any>)
                }
            }

            // Only requests with enabled set are cached here; storeInCache still skips metas that
            // are not ready.
            if (request.enabled) {
                storeInCache(request.processedData, meta)
            }
            val result = PreloadResult2<PreloadMeta>().apply {
                this.code = ActivityUtils.LoadStatus.DefaultReportTag.successCode()
                this.request = request
                this.data = meta
            }
            callback(result)

        }, { url, code, message ->
            if (hasTimeOut) return@load
            if (!timeoutId.isNullOrBlank()) {
                cancelTimeout(timeoutId)
            }
            val errorResult = PreloadResult2<PreloadMeta>().apply {
                this.code = code
                this.request = request
                // A null message is replaced with a generic unknown-error text.
                this.message = message ?: "预加载出现，未知错误"
                this.data = null
            }
            Logger2.error("预加载失败[${errorResult.message}] ${url} ")
            callback(errorResult)
        })

    }

    private fun onPreloadTimeout(request: PreloadRequest, callback: (PreloadResult2<PreloadMeta>) -> Unit) {
        val timeoutResult = PreloadResult2<PreloadMeta>().apply {
            this.code = ActivityUtils.LoadStatus.DefaultReportTag.timeoutCode()
            this.message = "任务超时"
            this.request = request
            this.data = null
        }
        Logger2.error(timeoutResult.message)
        callback(timeoutResult)
    }

    /**
     * Wraps the runnable in a delayed message whose what is the hash of a fresh UUID. The UUID
     * string is the handle; cancelTimeout hashes it again to remove the message.
     */
    private fun scheduleTimeout(timeoutMillis: Long, runnable: Runnable): String {
        val timeoutId = UUID.randomUUID().toString()
        val msg = Message.obtain(mainHandler, runnable)
        msg.what = timeoutId.hashCode()
        mainHandler.sendMessageDelayed(msg, timeoutMillis)
        return timeoutId
    }

    private fun cancelTimeout(timeoutId: String) {
        mainHandler.removeMessages(timeoutId.hashCode())
    }

    // ========== 缓存处理 =============
    private fun resolveStyle(url: String?, params: Map<String, Any?>?): String? {
        // Both a non-blank URL and non-empty params are required; otherwise there is no key and
        // the lookups return null. The key is built from params.toString(), so it depends on the
        // map's entry order as well as its contents.
        if (url.isNullOrBlank() || params.isNullOrEmpty()) return null
        return try {
            Md5Utils.md5Key(params.toString(), url)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads a cached meta without removing it.
     */
    fun loadFromCache(url: String?, params: Map<String, Any?>?): PreloadMeta? {
        val key = resolveStyle(url, params)
        if (key.isNullOrBlank()) {
            return null
        }
        return cache.get(key)
    }

    /**
     * Takes the meta out of the cache, so a second call with the same arguments returns null until
     * the meta is stored again.
     */
    fun loadCachedFile(url: String?, params: Map<String, Any?>?): PreloadMeta? {
        val key = resolveStyle(url, params)
        if (key.isNullOrBlank()) {
            return null
        }
        return cache.remove(key)
    }

    /**
     * Uses the meta's content as the cache key; a null meta or blank content is ignored.
     */
    fun evictFromCache(model: PreloadMeta?) {
        val key = model?.content
        if (model == null || key.isNullOrBlank()) return
        cache.remove(key)
    }

    private fun lookupCache(key: String?): PreloadMeta? {
        if (key.isNullOrBlank()) return null
        return cache.get(key)
    }

    private fun storeInCache(key: String?, meta: PreloadMeta?) {
        // Only ready metas under a non-blank key are stored; anything else is dropped without
        // notice.
        if (key.isNullOrBlank() || meta == null || !meta.isReady()) return
        cache.put(key, meta)
    }


}

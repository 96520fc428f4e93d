/*
 * Preloads the resources a page needs: it fetches a style model by URL, reads the preload entries
 * from its layout configuration and downloads each entry with a fetcher chosen by the entry's
 * type. preload runs on Dispatchers.IO inside the ScopeHolder and suspends on fetchStyle, which
 * turns StyleManager's listener into a suspending call. buildAndLoad then binds the request params
 * to a WKTemplatePreloader, and doLoadResource starts one async fetch per entry and groups the
 * fetches by strategy. Only "interrupt" failures decide the result. "block" entries are awaited
 * but ignored, and all other entries finish in the background. Each path through preload ends in a
 * single callback call.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.StyleRequest
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.log.Logger2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class WKUrlPreloadService(private val context: Context) {

    /**
     * Maps an entry's type to the fetcher class that is instantiated once per entry;
     * doLoadResource skips entries whose type is not a key here.
     */
    private val preloadManager by lazy {
        HashMap<String, Class<out WKUrlFetcher>>().apply {
            put("img", GlidePreloader::class.java)
            put("lottie", LottiePreloader::class.java)
        }
    }

    private val scope = ScopeHolder()

    /**
     * Resolves to success only when the loaded style has a layoutModel; a null layout, a listener
     * error or an exception while starting the load all become failed results.
     */
    private suspend fun fetchStyle(styleUrl: String): Result<StyleModel> {
        return suspendCoroutine {
            // the continuation must be resumed only once
            var isResumed = false
            try {
                val styleRequest = StyleRequest(styleUrl).also {
                    it.startTime = System.currentTimeMillis()
                }

                StyleManager.loadStyle(object : StyleManager.RequestLoadListener {
                    override val request: StyleRequest = styleRequest
                    override fun onStyleLoaded(url: String, style: StyleModel) {
                        try {
                            if (!isResumed) {
                                isResumed = true
                                if (style.layoutModel != null) {
                                    it.resume(Result.success(style))
                                } else {
                                    it.resume(Result.failed(ActivityUtils.LoadStatus.DefaultReportTag.exceptionCode(), "layout is null"))
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }

                    override fun onError(url: String, errorCode: Int, errorMessage: String) {
                        try {
                            if (!isResumed) {
                                isResumed = true
                                it.resume(Result.failed(errorCode, errorMessage))
                            }
                        } catch (e: Throwable) {
                        }
                    }
                })
            } catch (e: Throwable) {
                // If a listener resumed before loadStyle threw, the flag stops this path from
                // resuming a second time.
                if (!isResumed) {
                    isResumed = true
                    it.resume(Result.failed(ActivityUtils.LoadStatus.DefaultReportTag.exceptionCode(), "exception $e"))
                }
            }
        }
    }

    /**
     * The callback is invoked from the background coroutine, not the caller's thread; it gets
     * success(null) when nothing needs preloading or every interrupt fetch succeeded.
     */
    fun preload(request: PreloadRequest, callback: (Result<Any?>) -> Unit) {
        scope.launch(Dispatchers.IO) {
            try {
                val styleResult = fetchStyle(request.url)
                val layoutVM = styleResult.data?.layoutModel
                if (!styleResult.isSuccess || layoutVM == null) {
                    runSafely {
                        callback(Result.failed(styleResult.code, styleResult.msg))
                    }
                    return@launch
                }
                val buildResult = buildAndLoad(request, layoutVM)
                if (!buildResult.isSuccess) {
                    runSafely {
                        callback(Result.failed(buildResult.code, buildResult.msg))
                    }
                    return@launch
                }
                runSafely {
                    callback(Result.success(null))
                }
            } catch (t: Throwable) {
                runSafely {
                    callback(Result.failed(ActivityUtils.LoadStatus.DefaultReportTag.tryCatchCode(), "try catch exception: $t"))
                }
            }
        }
    }

    private suspend fun buildAndLoad(request: PreloadRequest, layoutVM: LayoutViewModel): Result<Any?> {
        val configuration = layoutVM.configuration
        val preloads = configuration?.preload
        // A layout with no configuration or no preload entries counts as success without
        // downloading anything.
        if (preloads.isNullOrEmpty()) {
            return Result.success(null)
        }
        val dm = DataModel(request.params)
        val wkTemplatePreloader = WKTemplatePreloader()
        // The request params are bound as the data source first, and preloadAll runs over the same
        // entries before any fetcher starts.
        wkTemplatePreloader.bindDataSource(dm)

        wkTemplatePreloader.preloadAll(preloads)

        return doLoadResource(wkTemplatePreloader, preloads)
    }

    private suspend fun doLoadResource(wkTemplatePreloader: WKTemplatePreloader, preloads: List<WKPreloadVM>): Result<Any?> {
        // Only a failed interrupt entry replaces this value; block outcomes never change it.
        var lastResult: Result<Any?> = Result.success(null)
        val blockQueue = ArrayList<Deferred<Result<Any?>>>()
        val interruptQueue = ArrayList<Deferred<Result<Any?>>>()
        val defaultQueue = ArrayList<Deferred<Result<Any?>>>()
        for (preload in preloads) {
            val strategy = preload.strategy
            val preloaderCls = preloadManager[preload.type]
            if (preloaderCls != null) {
                // If instantiating the fetcher throws, the entry is dropped rather than reported
                // as a failure.
                val def: Deferred<Result<Any?>>? = try {
                    val prefetcher = preloaderCls.newInstance()
                    // Every fetch starts at once in the shared scope, so all entries run
                    // concurrently whatever their strategy; the strategy only decides what is
                    // awaited.
                    scope.async {
                        prefetcher.fetch(context, wkTemplatePreloader, preload)
                    }
                } catch (e: Throwable) {
                    null
                }
                if (def != null) {
                    // Any other strategy value, including null, puts the entry in the default
                    // queue.
                    if (strategy == "interrupt") {
                        interruptQueue.add(def)
                    } else if (strategy == "block") {
                        blockQueue.add(def)
                    } else {
                        defaultQueue.add(def)
                    }
                }
            }
        }
        if (defaultQueue.isNotEmpty()) {
            // default entries are awaited in the background and do not affect the result
            scope.launch {
                try {
                    val results = awaitAll(*defaultQueue.toTypedArray())
                    Logger2.info("default 队列 [${results.size}] 预下载结果: ${results.map { it.isSuccess }}")
                } catch (e: Throwable) {
                }
            }
        }
        if (interruptQueue.isNotEmpty()) {
            // awaitAll throws as soon as one deferred fails with an exception, and that is turned
            // into a single failed result.
            val results: List<Result<Any?>> = try {
                awaitAll(*interruptQueue.toTypedArray())
            } catch (e: Throwable) {
                listOf(Result.failed(ActivityUtils.LoadStatus.DefaultReportTag.tryCatchCode(), "try catch exception: $e"))
            }
            Logger2.info("interrupt 队列 [${results.size}] 预下载结果: ${results.map { it.isSuccess }}")
            // This is the first failed result in entry order. For example, with three interrupt
            // entries where the second returns a failure, that failure is returned and the block
            // queue is never awaited.
            val result = results.find { !it.isSuccess }
            if (result != null) {
                lastResult = result
                return lastResult
            }
        }
        // Block entries hold up the return until they finish, but an exception here still returns
        // the success held in lastResult.
        if (blockQueue.isNotEmpty()) {
            val results: List<Result<Any?>> = try {
                awaitAll(*blockQueue.toTypedArray())
            } catch (e: Throwable) {
                return lastResult
            }
            try {
                Logger2.info("block 队列 [${results.size}] 预下载结果: ${results.map { it.isSuccess }}")
            } catch (e: Throwable) {
            }
        }
        return lastResult
    }
}

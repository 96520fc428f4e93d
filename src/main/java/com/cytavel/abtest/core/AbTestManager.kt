/*
 * Coordinates A/B experiment results through one process-wide AbTestManager. init builds an
 * ExperimentCache and an AbTestApi for the configured environment, then requests the experiment
 * list in the background through AbRetryRequester. getAbTestResult answers through a callback: it
 * uses the cache when the entry is fresh or unsynced, and otherwise races a remote
 * single-experiment fetch against a timeout, falling back to the cached or caller-supplied default
 * version. getABTestCacheResult answers synchronously from the cache alone. The ready flag gates
 * both paths, and failures go out through sendFeedback as fire-and-forget coroutines.
 */
package com.cytavel.abtest.core

import android.content.Context

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.abtest.core.config.AbConfig
import com.cytavel.abtest.core.config.AbTestConfigHolder
import com.cytavel.abtest.core.cache.ExperimentCache
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.SplitKeyTypeEnum
import com.cytavel.abtest.core.net.AbResultFetcher
import com.cytavel.abtest.core.net.AbRetryRequester
import com.cytavel.abtest.core.ubt.ABTestUbt
import com.cytavel.abtest.core.util.AbUtils
import com.cytavel.thread.pool.HelloThreadPoolExecutor

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds mutable session state (cache, api, ids) shared by every caller of the singleton, so all
 * reads go through the single INSTANCE.
 */
class AbTestManager {
    companion object {
        /**
         * Default wait in milliseconds for getAbTestResult overloads that take no timeout; it is
         * converted to Long before use.
         */
        const val DEFAULT_TIMEOUT = 500
        const val WAIT_TIMEOUT = 5000L
        /**
         * Source value stamped on Experiment objects built locally when no cached or remote
         * experiment exists.
         */
        const val DEFAULT_SOURCE = "8"
        const val EMPTY = ""
        const val EMPTY_VALUE = ""

        /**
         * Created eagerly when the companion loads, so getInstance never returns null and needs no
         * locking.
         */
        @JvmStatic
        private val INSTANCE: AbTestManager = AbTestManager()

        @JvmStatic
        fun getInstance(): AbTestManager {
            return INSTANCE
        }

        @JvmStatic
        fun reset() {
        }

        /**
         * Preferred entry point; the config must be stored before the instance init runs, because
         * init, fetches and feedback all read it back through AbTestConfigHolder.
         */
        @JvmStatic
        fun init(context: Context, config: AbConfig) {
            AbTestConfigHolder.setConfig(config)

            // If the holder returns no config, the environment falls back to EMPTY rather than
            // failing.
            getInstance().init(context, AbTestConfigHolder.getConfig()?.environment ?: EMPTY)
        }

        @JvmStatic
        @Deprecated(message = "请使用下面有config参数的init方法,此方法已不兼容")
        fun init(context: Context, b: Boolean?, env: String) {
            getInstance().init(context, env)
        }
    }

    /**
     * Guards against repeated init; once true, later init calls return at once even with a
     * different environment.
     */
    @Volatile
    private var initialized = false
    /**
     * Set only after cache and api exist; refresh, useUserSplitKey and getAbTestResult all refuse
     * to work while it is false.
     */
    @Volatile
    private var ready = false

    private var appContext: Context? = null
    @Volatile
    private var cache: ExperimentCache? = null
    private var api: AbTestApi? = null
    private var userId: String? = null
    private var deviceId: String? = null
    /**
     * Passed to AbTestHelper.tryMarkLoading with each request; a copy-on-write list keeps
     * concurrent callbacks from hitting a concurrent modification error.
     */
    private val trackedIds = CopyOnWriteArrayList<String>()
    private val LOG_TAG = "abtest"
    private var environment: String = AbTestManager.EMPTY

    private fun init(context: Context, environment: String) {
        if (initialized) return
        Logger.d(LOG_TAG, "AcmeAbTest init")
        // Set before the slow setup below, so a second init arriving meanwhile returns instead of
        // building a second cache and api.
        initialized = true
        appContext = context.applicationContext
        this.environment = environment
        deviceId = AbUtils.getOrCreateSsid(appContext!!)
        userId = AbUtils.getOrCreateSsid(appContext!!)
        // The cache may already exist if getABTestCacheResultWithId ran before init; that instance
        // is kept.
        if (cache == null) {
            cache = ExperimentCache(appContext!!, environment)
        }
        api = AbTestApi(environment)
        // Must follow the api and cache assignments, since ready is the only guard the public
        // methods check before using them.
        ready = true
        ABTestUbt.initExceptionInfoStorage(AbUtils.getAppVersionName(appContext), environment)
        //可能有待上传的埋点列表
        ABTestUbt.uploadWaitUBTTrackList()
        // Starts the background list fetch; getAbTestResult calls made before it lands may see an
        // empty cache and take the remote path.
        fetchExperiments()
    }

    fun refresh() {
        // A no-op before init, so a refresh cannot run with a null api.
        if (!ready) return
        fetchExperiments()
    }

    /**
     * 转化为userid进行获取实验结果
     */
    fun useUserSplitKey() {
        if (!ready) return
        // Recreates the cache if it is missing, using the environment saved by init.
        if (cache == null) {
            cache = ExperimentCache(appContext!!, environment)
        }
        // Drops cached entries whose split key type matches USER, so later lookups miss and go
        // remote.
        cache?.removeBySplitKeyType(SplitKeyTypeEnum.USER.splitKeyTypeCode)
    }

    /**
     * 在线程池中执行 useUserSplitKey
     */
    fun refreshAsync() {
        // Runs useUserSplitKey on a pool thread because clearing cache entries may touch storage.
        HelloThreadPoolExecutor.getInstanceLazy().execute(Runnable {
            useUserSplitKey()
        })
    }

    fun getAbTestResult(
        experimentId: String,
        defaultVersionID: String,
        callback: Function1<AbTestResult, Unit>
    ) {
        getAbTestResult(experimentId, defaultVersionID, AbTestManager.DEFAULT_TIMEOUT.toLong(), null, null, null, callback)
    }

    fun getAbTestResult(
        experimentId: String,
        defaultVersionID: String,
        timeout: Long,
        callback: Function1<AbTestResult, Unit>
    ) {
        getAbTestResult(experimentId, defaultVersionID, timeout, null, null, null, callback)
    }

    /**
     * The callback can fire more than once: when the resolved timeout is 0, the default version is
     * delivered first and a cached or remote result may follow.
     */
    fun getAbTestResult(
        experimentId: String,
        defaultVersionID: String,
        timeout: Long = AbTestManager.DEFAULT_TIMEOUT.toLong(),
        defaultArgs: MutableMap<String, String>? = null,
        expandInfo: MutableMap<String, String>? = null,
        customMetrics: MutableMap<String, String>? = null,
        callback: Function1<AbTestResult, Unit>
    ) {
        // 参数校验
        AbTestHelper.validateArgs(experimentId, defaultVersionID, defaultArgs)?.let {
            // A non-null value from validateArgs is an error result that is delivered as the only
            // answer.
            callback.invoke(it); return
        }

        // 服务未就绪
        if (!ready || cache == null) {
            val error = AbTestErrorInfo("14")
            val result = AbTestResult(experimentId, defaultVersionID, defaultArgs, 2, error)
            result.dataType = 3
            callback.invoke(result)
            return
        }

        // 标记实验请求
        val requestTime = AbTestHelper.tryMarkLoading(experimentId, trackedIds)

        // 获取缓存并计算实际超时
        val cacheExperiment = kotlin.runCatching { cache!!.getExperiments()[experimentId] }.getOrNull()
        cacheExperiment?.markResultTypeFromCache()
        // The effective timeout comes from AbUtils.resolveTimeout and may depend on the cached
        // entry; a value of 0 triggers the immediate default below.
        val realTimeout = AbUtils.resolveTimeout(timeout, cacheExperiment)

        if (realTimeout == 0L) {
            // 超时为 0 时先回调默认版本
            val defaultResult = AbTestResult(experimentId, defaultVersionID, defaultArgs, 2)
            defaultResult.dataType = 3
            callback.invoke(defaultResult)
        }

        // 缓存未过期时直接使用缓存
        if (cacheExperiment != null && !cacheExperiment.isExperimentExpire(requestTime)) {
            val versionId = cacheExperiment.versionId
            val cacheResult = AbTestResult(experimentId, versionId, cacheExperiment.versionArgs, 1)
            cacheResult.dataType = cacheExperiment.localExperimentResultType
            callback.invoke(cacheResult)
            ABTestUbt.reportUbt(cacheExperiment, customMetrics)
            return
        }
        // isSync 为 false 时直接使用本地结果
        if (cacheExperiment != null && cacheExperiment.isSync == false) {
            val versionId = cacheExperiment.versionId
            val cacheResult = AbTestResult(experimentId, versionId, cacheExperiment.versionArgs, 1)
            cacheResult.dataType = cacheExperiment.localExperimentResultType
            callback.invoke(cacheResult)
            ABTestUbt.reportUbt(cacheExperiment, customMetrics)
            return
        }

        // 发起远程请求
        val fetcher = AbResultFetcher(manager = api, appKey = AbTestConfigHolder.getConfig()?.dataCache?.appKey, userId = userId, deviceId = deviceId, token = AbTestConfigHolder.getConfig()?.dataCache?.token)
        // The timeout branch prefers an expired cached entry with error 13 and falls back to the
        // caller's defaults only when nothing was cached; either way, feedback 10041 is sent.
        fetcher.startTimeout(realTimeout, callback = {
            // 超时回调：缓存兜底或默认版本
            if (cacheExperiment != null) {
                val timeoutResult = AbTestResult(
                    experimentId,
                    cacheExperiment.versionId,
                    cacheExperiment.versionArgs,
                    1,
                    AbTestErrorInfo("13")
                )
                timeoutResult.dataType = cacheExperiment.localExperimentResultType
                callback.invoke(timeoutResult)
                ABTestUbt.reportUbt(cacheExperiment, customMetrics)
            } else {
                val timeoutResult = AbTestResult(
                    experimentId, defaultVersionID, defaultArgs,
                    2, AbTestErrorInfo("13")
                )
                timeoutResult.dataType = 3
                callback.invoke(timeoutResult)
                // The synthetic experiment exists only so the default-version answer can be
                // reported through ABTestUbt like a real one.
                val timeoutExperiment = Experiment(
                    experimentId = experimentId,
                    versionId = defaultVersionID,
                    timeout = realTimeout,
                    source = DEFAULT_SOURCE,
                    versionArgs = defaultArgs,
                )
                timeoutExperiment.markResultType(3)
                ABTestUbt.reportUbt(timeoutExperiment, customMetrics)
            }
            sendFeedback(experimentId, "10041", EMPTY)
        })
        // The cached version, cache time and configVersion are sent with the request; when there
        // is no cache entry they are 0L or EMPTY.
        fetcher.fetchSingle(
            resultSingleRequest = AbTestResultSingleRequest(
                experimentId = experimentId,
                localCacheTime = cacheExperiment?.localCacheTime ?: 0L,
                experimentVersionId = cacheExperiment?.versionId ?: EMPTY,
                expandInfo = expandInfo,
                defaultVersionArgs = defaultArgs,
                requestTime = requestTime,
                configVersion = cacheExperiment?.configVersion ?: EMPTY
            ),
            callback = object : AbResultFetcher.ResultCallback {
                // When isTimeout is true, the timeout callback is treated as having answered
                // already, so only reporting paths that check the flag run.
                override fun onSuccess(experiment: Experiment?, isTimeout: Boolean) {
                    val notFoundMsg = AbTestErrorInfo("15").message ?: EMPTY
                    var resolved = experiment
                    if (resolved == null) {
                        if (!isTimeout) sendFeedback(experimentId, "15", notFoundMsg)
                        // A missing remote experiment falls back to the cached one; not-found
                        // feedback is skipped after a timeout.
                        resolved = cacheExperiment
                    } else {
                        // 根据远程与缓存结果确定埋点结果类型
                        resolved.ubtResultType = AbTestHelper.resolveResultType(resolved, cacheExperiment, defaultVersionID)
                    }

                    if (resolved == null) {
                        val errorExperiment = AbTestHelper.buildErrorExperiment(
                            cache, isTimeout, callback, experimentId, defaultVersionID,
                            defaultArgs, realTimeout, "15".toIntOrNull() ?: 0, notFoundMsg
                        )
                        // Reporting is skipped after a timeout, since the timeout branch already
                        // reported.
                        if (errorExperiment != null && !isTimeout) {
                            ABTestUbt.reportUbt(errorExperiment, customMetrics)
                        }
                        return
                    }

                    // A remote answer is delivered with result type 0; after a timeout it is
                    // dropped entirely.
                    if (!isTimeout) {
                        val res = AbTestResult(
                            resolved.experimentId, resolved.versionId, resolved.versionArgs,
                            0
                        )
                        res.dataType = resolved.localExperimentResultType
                        callback.invoke(res)
                        ABTestUbt.reportUbt(resolved, customMetrics)
                        // 远程结果与缓存不同时交给 AbTestHelper 处理
                        if (resolved != cacheExperiment) AbTestHelper.notifyInBackground(resolved, cache)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String, isTimeout: Boolean) {
                    // After a timeout the caller already has an answer, so errors are ignored.
                    if (isTimeout) return
                    if (cacheExperiment != null) {
                        val res = AbTestResult(experimentId, cacheExperiment.versionId, cacheExperiment.versionArgs, 1)
                        res.dataType = cacheExperiment.localExperimentResultType
                        callback.invoke(res)
                        ABTestUbt.reportUbt(cacheExperiment, customMetrics)
                    } else {
                        val errorExperiment = AbTestHelper.buildErrorExperiment(
                            cache, isTimeout, callback, experimentId, defaultVersionID,
                            defaultArgs, realTimeout, errorCode, errorMsg
                        )
                        if (errorExperiment != null) ABTestUbt.reportUbt(errorExperiment, customMetrics)
                    }
                }
            }
        )
    }

    /**
     * Generates Java overloads so Java callers can omit the trailing optional maps.
     */
    @JvmOverloads
    fun getABTestCacheResult(
        context: Context,
        experimentId: String,
        defaultVersionID: String,
        defaultVersionArgs: MutableMap<String, String>? = null,
        ubtMsg: MutableMap<String, String>? = null,
    ): AbTestResult {
        return getABTestCacheResultWithId(context, environment, experimentId, defaultVersionID, defaultVersionArgs, ubtMsg)
    }

    /**
     * Works without init: it can create the cache itself from the given context and environment.
     */
    fun getABTestCacheResultWithId(
        context: Context,
        environment: String,
        experimentId: String,
        defaultVersionID: String,
        defaultVersionArgs: MutableMap<String, String>? = null,
        ubtMsg: MutableMap<String, String>? = null,
    ): AbTestResult {
        // 参数校验
        AbTestHelper.validateArgs(experimentId, defaultVersionID, defaultVersionArgs)?.let { return it }

        if (cache == null) {
            // Also overwrites the manager's environment, which init and useUserSplitKey later use.
            this.environment = environment
            cache = ExperimentCache(context.applicationContext, environment)
        }

        // 读取本地缓存，异常时视为未命中
        val cached = kotlin.runCatching { cache!!.getExperiments()[experimentId] }.getOrNull()
        val result: AbTestResult
        val reportExperiment: Experiment

        if (cached != null) {
            // 命中缓存：标记缓存命中类型
            cached.markResultTypeFromCache()
            val versionId = cached.versionId
            result = AbTestResult(experimentId, versionId, cached.versionArgs, 1)
            result.dataType = cached.localExperimentResultType
            reportExperiment = cached
        } else {
            // 缓存未命中：返回默认版本，同时构造 UBT 埋点数据
            result = AbTestResult(experimentId, defaultVersionID, defaultVersionArgs, 2)
            result.dataType = 3
            reportExperiment = Experiment(
                experimentId = experimentId,
                versionId = defaultVersionID,
                source = DEFAULT_SOURCE,
                versionArgs = defaultVersionArgs,
            ).also { it.markResultType(3) }
        }

        // UBT 埋点
        if (ready) {
            ABTestUbt.reportUbt(reportExperiment, ubtMsg)
        } else {
            // 初始化未完成时，暂存等待 init 完成后统一上报
            ABTestUbt.addWaitUBTTrackList(AbWaitTrackExperimentInfo(reportExperiment, ubtMsg))
        }
        return result
    }

    /**
     * Each attempt runs fetchExperimentsOnce; only a failed or null final state triggers feedback.
     */
    private fun fetchExperiments() {
        val maker = AbRetryRequester(
            action = { fetchExperimentsOnce() }
        )
        maker.setCallback { state ->
            if (state == null || !state.succeeded) {
                // RetryState stores the error code in message and the text in tag, so they are
                // unpacked in that order.
                val code = state?.message ?: ""
                val msg = state?.tag ?: ""
                sendFeedback(null, code, msg)
            }
        }
        maker.execute()
    }

    /**
     * Returns a state rather than throwing, so AbRetryRequester can decide whether to retry from
     * succeeded.
     */
    private suspend fun fetchExperimentsOnce(): AbRetryRequester.RetryState {
        // The cache's stored config versions go with the request, so the server can compare them
        // with its own.
        val versions = cache?.getConfigVersions()
        val req = AbRequest(
            configVersions = versions,
            appKey = AbTestConfigHolder.getConfig()?.dataCache?.appKey,
            token = AbTestConfigHolder.getConfig()?.dataCache?.token,
            userId = userId,
            deviceId = deviceId,
            requestTime = System.currentTimeMillis()
        )
        // newLoad is true only when a cache exists and has no data file; with no cache the
        // comparison with false fails, so it is false.
        req.newLoad = cache?.hasDataFile() == false

        val response = api?.fetchExperimentList(req)
        if (response == null || !response.isSuccess) {
            val state = AbRetryRequester.RetryState()
            state.succeeded = false
            state.message = response?.code?.toString() ?: ""
            state.tag = response?.msg ?: ""
            return state
        }
        val data = response.data
        // A successful response with null or empty data is treated as a failure with error 15, so
        // the cache is never overwritten with nothing.
        if (data.isNullOrEmpty()) {
            val error = AbTestErrorInfo("15")
            val state = AbRetryRequester.RetryState()
            state.succeeded = false
            state.message = error.code
            state.tag = error.message
            return state
        }
        val start = System.currentTimeMillis()
        Logger.d(LOG_TAG, "ab result = " + data.size)
        // The cast assumes data is an ArrayList; a failed cast or update throws, is swallowed, and
        // the attempt still counts as succeeded.
        try {
            // 用远程结果更新本地缓存
            cache?.updateExperiments(data as ArrayList<Experiment>)
        } catch (e: Exception) {
            // 更新缓存失败时忽略
        }
        val endUpdate = System.currentTimeMillis()
        Logger.d(LOG_TAG, "ab result = " + data.size + ", end = " + (endUpdate - start))
        val state = AbRetryRequester.RetryState()
        state.succeeded = true
        return state
    }

    /**
     * A null experimentId, as from list-fetch failures, is sent as EMPTY, while the raw value
     * still picks the endpoint.
     */
    private fun sendFeedback(experimentId: String?, code: String, msg: String) {
        val feedback = AbFeedbackRequest(
            experimentId = experimentId ?: EMPTY,
            appKey = AbTestConfigHolder.getConfig()?.dataCache?.appKey,
            token = AbTestConfigHolder.getConfig()?.dataCache?.token,
            userId = userId,
            deviceId = deviceId,
            requestTime = System.currentTimeMillis(),
            errorCode = code,
            errorMsg = msg,
            endpoint = AbUtils.getResultEndpoint(experimentId)
        )
        // Fire-and-forget on the IO dispatcher; the caller never waits, and a null api means
        // nothing is sent.
        GlobalScope.launch(Dispatchers.IO) {
            api?.submitFeedback(feedback)
        }
    }

}

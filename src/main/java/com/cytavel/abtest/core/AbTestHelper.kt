/*
 * Stateless helpers used by the A/B test flow to turn bad input or failed requests into error
 * results. They also track which experiments are being loaded and choose between freshly fetched
 * and cached experiments. All state lives in the list, cache and callback that callers pass in.
 * Error results share status 2 and dataType 3, and a failed request yields a fallback experiment
 * carrying the caller's default version.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.cache.ExperimentCache
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.thread.pool.HelloThreadPoolExecutor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 助手方法，这公共方法，就我们自己能用
 */
object AbTestHelper {

    /**
     * 参数校验
     *
     * @param experimentId  实验ID，必参
     * @param defaultVersionID 默认版本号，必参
     * @param businessData 业务方数据，可选
     */
    @JvmStatic
    fun validateArgs(experimentId: String, defaultVersionID: String, businessData: Map<String, String>? = null): AbTestResult? {
        // experimentId is checked first, so when both ids are empty the result carries "11".
        // Returning null means the arguments passed.
        if (experimentId.isEmpty()) {
            return AbTestResult(experimentId, defaultVersionID, businessData, 2,
                AbTestErrorInfo("11")).apply { dataType = 3 }
        } else if (defaultVersionID.isEmpty()) {
            return  AbTestResult(experimentId, defaultVersionID, businessData, 2,
                AbTestErrorInfo("12")).apply { dataType = 3 }
        }
        return null
    }

    /**
     * 内存管理
     * @return true marked, false already being loaded
     */
    @JvmStatic
    fun tryMarkLoading(experimentId: String, isNewLoadList: CopyOnWriteArrayList<String>): Boolean {
        // This method only ever adds an id, so callers must remove it once loading ends or later
        // loads of that id are refused.
        if (isNewLoadList.contains(experimentId)) return false
        isNewLoadList.add(experimentId)
        return true
    }

    /**
     * Reports an error result and returns a fallback experiment when the request failed, null otherwise.
     */
    @JvmStatic
    internal fun buildErrorExperiment(
        cache: ExperimentCache?,
        isSuccess: Boolean,
        callback: (AbTestResult) -> Unit,
        experimentId: String,
        defaultVersionID: String,
        businessData: Map<String, String>?,
        apiTs: Long,
        errorCode: Int,
        errorMsg: String?
    ): Experiment? {
        // On success nothing is reported and null tells the caller to keep its fetched experiment.
        if (isSuccess) return null
        val errorResult = AbTestResult(
            experimentId, defaultVersionID, businessData, 2,
            AbTestErrorInfo().setErrorInfo(errorCode.toString(), errorMsg)
        ).apply { dataType = 3 }
        // The error is reported synchronously, before the fallback experiment is built and
        // returned.
        callback.invoke(errorResult)
        return Experiment(
            experimentId, defaultVersion = defaultVersionID, apiTs = apiTs,
            serialNum = "8",
            businessData = businessData
        ).also { it.markResultType(3) }
    }

    /**
     * Hands the experiment to the cache on a background thread.
     */
    @JvmStatic
    internal fun notifyInBackground(experiment: Experiment, cache: ExperimentCache?) {
        // A null cache still schedules the task, which then does nothing.
        HelloThreadPoolExecutor.getInstanceLazy().execute {
            val experiments = arrayListOf<Experiment>()
            experiments.add(experiment)
            cache?.updateExperiments(experiments)
        }
    }

    /**
     * Resolve the UBT resultType.
     */
    @JvmStatic
    fun resolveResultType(
        nowExperiment: Experiment?,
        cachedExperiment: Experiment?,
        defaultVersionID: String
    ): String {
        val nowResultType = nowExperiment?.resultType
        // Order matters: "-1" means defer to the cache. For example, with "-1", no cached
        // experiment and a versionId equal to defaultVersionID, the result is "8". With a cached
        // experiment whose ubtResultType is null, the result is "".
        return when {
            nowExperiment == null -> "8"
            nowResultType.isNullOrBlank() -> "99"
            nowResultType != "-1" -> nowResultType
            cachedExperiment != null -> cachedExperiment.ubtResultType ?: ""
            nowExperiment.versionId == defaultVersionID -> "8"
            else -> "99"
        }
    }

    /**
     * Pick the non-null experiment between fresh and cached.
     */
    @JvmStatic
    fun pickExperiment(freshExperiment: Experiment?, cachedExperiment: Experiment?): Experiment? {
        // A fresh experiment always wins, and the cached one is used only when nothing was
        // fetched.
        return freshExperiment ?: cachedExperiment
    }
}

/*
 * Sends A/B test exposure events to the UBT tracker. An experiment whose isMetrics flag is true or
 * null is sent at once as a "triggerExpose_galileo_ab" event. That event merges the SDK's own
 * fields with custom metrics. Other experiments are written to an ExceptionInfoCache on a pool
 * thread, and the batch is reported with 1-in-10 sampling when it is due. initExceptionInfoStorage
 * must run first; until then the cache is null and those records are dropped. Callers can also
 * queue experiments in a thread-safe pending list and flush them later with
 * uploadWaitUBTTrackList.
 */
package com.cytavel.abtest.core.ubt

import com.cytavel.abtest.core.config.AbTestConfigHolder
import com.cytavel.abtest.core.cache.ExceptionInfoCache
import com.cytavel.abtest.core.cache.ExceptionInfoJson
import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.util.AbUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.thread.pool.HelloThreadPoolExecutor
import java.util.concurrent.CopyOnWriteArrayList

internal object ABTestUbt {

    /**
     * Batch size at which entries recorded today are flushed, even when the day has not changed.
     */
    private const val KEY_EXCEPTION_MAX_SIZE = 100

    /**
     * Volatile so that pool threads see the cache assigned by initExceptionInfoStorage.
     */
    @Volatile
    private var exceptionInfoStorage: ExceptionInfoCache? = null

    /**
     * Stamped into every AbExceptionInfo; it is overwritten on each init call.
     */
    private var appVersion: String? = null//App版本号

    /**
     * A copy-on-write list lets callers add entries while a pool thread iterates, because
     * iteration runs over a snapshot.
     */
    private val waitTrackExperimentList by lazy { CopyOnWriteArrayList<AbWaitTrackExperimentInfo>() }

    /**
     * 在Sdk默认埋点中出现的key值
     */
    private val abtestUbtDefaultKeys = arrayListOf(
        "experiment_id",
        "version_id",
        "ab_stage",
        "split_key",
        "ab_cache_expire_time",
        "ab_error_code",
        "galileo_isSync",
        "galileo_retain_one",
        "galileo_retain_two",
        "galileo_retain_three",
        "galileo_retain_four",
        "galileo_retain_five",
        "galileo_conflict_metrics",
        "ab_data_source"
    )

    /**
     * Only the first call creates the cache; later calls update appVersion but ignore env.
     */
    fun initExceptionInfoStorage(appVersion: String?, env: String) {
        this.appVersion = appVersion
        if (exceptionInfoStorage == null) {
            exceptionInfoStorage = ExceptionInfoCache(env)
        }
    }

    private fun trackEvent(ubtEvent: UbtEvent) {
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * Pairs with a null value are dropped and the rest are stringified; for example ("a", 1) and
     * ("b", null) give {"a": "1"}.
     */
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        val hashMap = hashMapOf<String, String>()
        params.forEach {
            it.second?.let { value ->
                hashMap[it.first] = value.toString()
            }
        }
        return hashMap
    }

    fun trackAbtest(vararg params: Pair<String, String>) {
        val ubtEvent = UbtEvent("triggerExpose_galileo_ab", "platform")
        ubtEvent.putAllBusinessInfo(toHashMap(params))
        trackEvent(ubtEvent)
    }

    fun trackAbtest(params: HashMap<String, String>) {
        val ubtEvent = UbtEvent("triggerExpose_galileo_ab", "platform")
        ubtEvent.putAllBusinessInfo(params)
        trackEvent(ubtEvent)
    }

    private fun trackExceptionAbtest(params: HashMap<String, String>) {
        val ubtEvent = UbtEvent("triggerExpose_galileo_ab_abnormal", "market")
        ubtEvent.putAllBusinessInfo(params)
        trackEvent(ubtEvent)
    }

    fun reportUbt(experiment: Experiment?, customMetrics: Map<String, String>?) {
        if (experiment == null) return
        // A null isMetrics counts as true, so only an explicit false goes down the batching path.
        if (experiment.isMetrics == null || experiment.isMetrics == true) {
            reportNormalUbt(experiment, customMetrics)
        } else {
            HelloThreadPoolExecutor
                .getInstanceLazy()
                .execute {
                    try {
                        // Locks on the ABTestUbt object so that the read, check, clear and add
                        // steps of concurrent tasks cannot interleave.
                        synchronized(this) {
                        val experimentInfos = exceptionInfoStorage?.getExperimentInfos()
                        // While the cache is empty or the batch is not yet due, the experiment is
                        // only appended.
                        if (experimentInfos.isNullOrEmpty() || !enoughReportConditions(
                                experimentInfos.last().currentTime,
                                experimentInfos.size
                            )
                        ) {
                            exceptionInfoStorage?.addExperimentInfo(getNewAbExceptionInfo(experiment.experimentId))
                            return@execute
                        }
                        // A random value in 1..10 passes only when it is 1, a 10% chance; the
                        // cache is cleared either way, so unsampled batches are dropped.
                        if ((1..10).random() <= 1) {
                            reportExceptionUbt(experimentInfos)
                        }
                        // Clearing and then adding starts the next batch with the current
                        // experiment.
                        exceptionInfoStorage?.clearCache()
                        exceptionInfoStorage?.addExperimentInfo(getNewAbExceptionInfo(experiment.experimentId))
                        }
                    } catch (e: Exception) {
                        // Failures are sent as a custom event instead of propagating out of the
                        // pool task.
                        UbtTracker.getInstance().track(CustomUbtEvent("reportUbt: ${e.message}", "ab_exception_info"))
                    }
                }
        }
    }

    private fun getNewAbExceptionInfo(experimentId: String): AbExceptionInfo {
        return AbExceptionInfo(experimentId, System.currentTimeMillis(), appVersion)
    }

    /**
     * 上报异常的条件：最后一条异常信息不是今天的，或者异常BEAN类的数量达到KEY_EXCEPTION_MAX_SIZE个，就要上报
     */
    private fun enoughReportConditions(lastCurrentTime: Long?, listSize: Int): Boolean {
        // A null time is passed on as 0L. When the last entry is from today, the list size
        // decides: 99 entries give false and 100 give true.
        return if (!AbUtils.isToday(lastCurrentTime ?: 0L)) {
            true
        } else {
            listSize >= KEY_EXCEPTION_MAX_SIZE
        }
    }

    private fun reportNormalUbt(experiment: Experiment?, customMetrics: Map<String, String>?) {
        if (experiment == null) return
        try {
            val galileoUbtMap = hashMapOf<String, String>().apply {
                put("ab_stage", "${experiment.stageId}")
                put("experiment_id", experiment.experimentId)
                put("version_id", experiment.versionId)
                put("split_key", experiment.splitKey)
                // ubtResultType takes precedence over resultType; if both are null the value is
                // empty.
                put("ab_error_code", experiment.ubtResultType ?: experiment.resultType ?: "")
                put("ab_cache_expire_time", experiment.cacheExpireTime ?: "")
                // Only an explicit false yields "0"; both null and true yield "1".
                put("galileo_isSync", if (experiment.isSync == false) "0" else "1")
                put("ab_data_source", "${experiment.localExperimentResultType}")
                put("sdkVersion", AbTestConfigHolder.getSdkVersion())
            }
            // Custom keys are split so that ones matching the default key list cannot overwrite
            // the SDK's own values.
            if (!customMetrics.isNullOrEmpty()) {
                val conflictMap = hashMapOf<String, String>()
                val nonConflictMap = hashMapOf<String, String>()
                customMetrics.forEach {
                    if (checkKeyConflict(it.key)) {
                        conflictMap[it.key] = it.value
                    } else {
                        nonConflictMap[it.key] = it.value
                    }
                }
                if (!nonConflictMap.isEmpty()) {
                    galileoUbtMap.putAll(nonConflictMap)
                }
                if (conflictMap.isNotEmpty()) {
                    // For example, a custom {"experiment_id": "x"} is kept as a JSON string under
                    // galileo_conflict_metrics instead of replacing experiment_id.
                    val conflictMapJson = JsonUtils2.toJson(conflictMap)
                    galileoUbtMap.put("galileo_conflict_metrics", conflictMapJson)
                }
            }
            trackAbtest(galileoUbtMap)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("reportNormalUbt: ${e.message}", "ab_exception_info"))
        }
    }

    private fun reportExceptionUbt(exceptionInfoList: List<AbExceptionInfo>?) {
        if (exceptionInfoList == null) return
        try {
            val exceptionUbtMap = hashMapOf<String, String>().apply {
                // The whole batch is serialized into the single experiments field of one event.
                put("experiments", ExceptionInfoJson.toJsonWithoutTime(exceptionInfoList))
                put("sdkVersion", AbTestConfigHolder.getSdkVersion())
            }
            trackExceptionAbtest(exceptionUbtMap)
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("reportExceptionUbt: ${e.message}", "ab_exception_info"))
        }

    }

    /**
     * 检测自定义指标是否包含默认埋点的key值
     */
    private fun checkKeyConflict(key: String): Boolean {
        return abtestUbtDefaultKeys.contains(key)
    }

    /**
     * 添加到等待上报埋点的实验列表
     */
    fun addWaitUBTTrackList(waitTrackExperimentInfo: AbWaitTrackExperimentInfo) {
        // Entries are only stored here; nothing is reported until uploadWaitUBTTrackList runs.
        waitTrackExperimentList.add(waitTrackExperimentInfo)
    }

    /**
     * 上报等待埋点列表中的实验，并移除已上报的实验
     */
    fun uploadWaitUBTTrackList() {
        // Returning early avoids scheduling a pool task for an empty list.
        if (waitTrackExperimentList.isEmpty()) return
        HelloThreadPoolExecutor.getInstanceLazy().execute {
            try {
                // The loop walks a snapshot, so removing the current entry is allowed. Entries
                // added during the loop wait for the next call. Each entry is removed only after
                // reportUbt returns, so an exception stops the loop and leaves the remaining
                // entries queued.
                for (info in waitTrackExperimentList) {
                    reportUbt(info.experiment, info.customMetrics)
                    waitTrackExperimentList.remove(info)
                }
            } catch (e: Exception) {
                UbtTracker.getInstance().track(CustomUbtEvent("updateWaitUbtList: ${e.message}", "ab_exception_info"))
                e.printStackTrace()
            }
        }
    }

}

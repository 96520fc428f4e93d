/*
 * Batches ad exposure reports in a shared in-memory list and sends them to the report service from
 * a coroutine scope. report merges tasks restored from disk, adds the new one, and flushes the
 * list when the call is real-time or the list reaches five tasks. Failed tasks go back into the
 * list for the next flush, and ondestroy saves whatever is still pending for a later run.
 */
package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.base.http.request.info.CreativeCallBackInfos
import com.cytavel.ads.base.http.request.info.ImpCallBackInfos
import com.cytavel.ads.base.http.request.info.ReportTask
import com.cytavel.ads.base.viewmodel.execute
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.ReportRequest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.ACache
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import kotlinx.coroutines.launch

object HBHelloReportManager {

    private const val CACHE_FILE_NAME = "easyBikeAdCache"
    private const val AD_CACHE_KEY = "hello_ad_cache"
    private val coroutineSupport: ScopeHolder by lazy { ScopeHolder() }
    private var aCache: ACache? = null

    internal val reportTaskList = arrayListOf<ReportTask>()


    /**
     * 上报，非实时时累计满 5 条再一起上报
     */
    fun report(impId: String?, creativeInfos: CreativeCallBackInfos, isRealTime: Boolean) {
        // readCache returns the stored list only on its first call in the process and null after
        // that, so tasks on disk are merged in once.
        readCache()?.takeIf { it.isNotEmpty() }?.let {
            reportTaskList.addAll(it)
        }
        reportTaskList.add(ReportTask(impId, 0, creativeInfos))
        // Example: with an empty list, non-real-time calls flush on the fifth task; with three
        // restored tasks, the second new call flushes all five.
        if (isRealTime || reportTaskList.size >= 5) {
            // Copying and then clearing lets new reports and retries fill reportTaskList while
            // this batch is being sent.
            val waitTaskList = arrayListOf<ReportTask>().apply {
                addAll(reportTaskList)
            }
            reportTaskList.clear()
            request(waitTaskList)
        }
    }

    fun ondestroy() {
        saveCache(reportTaskList)
    }

    private fun request(waitTaskList: List<ReportTask>) {
        val list = arrayListOf<ImpCallBackInfos>()
        for (task in waitTaskList) {
            list.add(ImpCallBackInfos().apply {
                this.impId = task.impId
                this.creativeCallBackInfos = arrayListOf(task.callBackInfos)
            })
        }
        coroutineSupport.launch {
            try {
                val apiService = ServiceFactory.apiService
                val response = apiService.reportExposure(ReportRequest(list))
                response.execute({
                    logd("上报成功")
                }, { code, message ->
                    logd("code---:${code},message----:${message}")
                    //失败后重新添加到缓存 3 次，下次上报时 再重新一起上报
                    waitTaskList.forEach {
                        // retryCount starts at 0, so a task is queued again after each of its
                        // first three failures and dropped after the fourth.
                        if (it.retryCount < 3) {
                            it.retryCount++
                            reportTaskList.add(it)
                        }
                    }
                })
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                logd(throwable.message ?: "点击上报失败")
                waitTaskList.forEach {
                    if (it.retryCount < 3) {
                        it.retryCount++
                        reportTaskList.add(it)
                    }
                }
            }
        }
    }


    private fun readCache(): List<ReportTask>? {
        return if (aCache == null) {
            aCache = ACache.get(AdsUtil.app, CACHE_FILE_NAME)
            JsonUtils.getObjectListFromStr(aCache?.getAsString(AD_CACHE_KEY), ReportTask::class.java)
        } else null
    }

    /**
     * Writes nothing until readCache has created aCache; the list is stored as JSON under
     * AD_CACHE_KEY.
     */
    private fun saveCache(list: List<ReportTask>?) {
        aCache?.put(AD_CACHE_KEY, JsonUtils.toJson(list))
    }


}

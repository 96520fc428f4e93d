/*
 * Collects splash creatives that failed a check during one session, tags each with a numeric check
 * state and message, and attaches them as a JSON array to every outcome event it reports. Callers
 * should call bindTraceId before any outcome callback; otherwise trace and ad unit fields are sent
 * as empty strings. The shared set is locked on itself for each write and serialization. Nothing
 * ever clears it, so each later report repeats every creative recorded so far.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import org.json.JSONArray
import org.json.JSONObject

internal class HBSplashTaskSessionHandler(private val sessionId: String) {
    private var traceId: String? = null
    private var adUnitID: String? = null
    private var fromPageID = ""
    /**
     * A hash set, so a creative recorded twice appears once, as decided by HBAdCreativeBean's
     * equals and hashCode; the check state lives on the bean itself, so the last recorder to touch
     * it wins.
     */
    private val invalidCreativeList = HashSet<HBAdCreativeBean>()

    companion object {
        // These are the ads_code values sent in events; onRenderSuccess sends "0", outside this
        // set.
        private const val timeout = 1
        private const val renderFailed = 2
        private const val loadFailed = 3
        private const val rejected = 4
    }

    fun bindTraceId(traceId: String?, adUnitID: String, fromPageID: String) {
        this.traceId = traceId
        this.adUnitID = adUnitID
        this.fromPageID = fromPageID
    }

    /**
     * Adds creatives without setting a check state, so each keeps whatever state it already
     * carries; a null or empty list is ignored.
     */
    fun recodeInvalidDataListByStatus(creativeBean: List<HBAdCreativeBean>?) {
        if (creativeBean.isNullOrEmpty()) return
        synchronized(invalidCreativeList) {
            invalidCreativeList.addAll(creativeBean)
        }
    }

    /**
     * Writes state 1001 onto each bean before adding it, which also changes the bean for any other
     * code holding it; the list recorders below use 1002, 1003 and 1004 the same way.
     */
    fun recordTimeInvalidCreativeList(creativeBean: List<HBAdCreativeBean>?) {
        if (creativeBean.isNullOrEmpty()) return
        synchronized(invalidCreativeList) {
            creativeBean.forEach {
                it._localSplashCreativeCheckState = 1001
                it._localSplashCreativeCheckStateMessage = "时间校验失败"
            }
            invalidCreativeList.addAll(creativeBean)
        }
    }

    fun recordFrequencyInvalidCreativeList(creativeBean: List<HBAdCreativeBean>?) {
        if (creativeBean.isNullOrEmpty()) return
        synchronized(invalidCreativeList) {
            creativeBean.forEach {
                it._localSplashCreativeCheckState = 1002
                it._localSplashCreativeCheckStateMessage = "疲劳度校验失败"
            }
            invalidCreativeList.addAll(creativeBean)
        }
    }

    fun appendMaterialInvalidCreative(creativeBean: List<HBAdCreativeBean>?) {
        if (creativeBean.isNullOrEmpty()) return
        synchronized(invalidCreativeList) {
            creativeBean.forEach {
                it._localSplashCreativeCheckState = 1003
                it._localSplashCreativeCheckStateMessage = "素材校验失败"
            }
            invalidCreativeList.addAll(creativeBean)
        }
    }

    /**
     * Takes a Set rather than a List, but otherwise follows the same steps, with state 1004.
     */
    fun appendMaterialLowProInvalidCreative(creativeBean: Set<HBAdCreativeBean>?) {
        if (creativeBean.isNullOrEmpty()) return
        synchronized(invalidCreativeList) {
            creativeBean.forEach {
                it._localSplashCreativeCheckState = 1004
                it._localSplashCreativeCheckStateMessage = "优先级过低"
            }
            invalidCreativeList.addAll(creativeBean)
        }
    }

    /**
     * The only recorder with a caller-given message, always with state 1005; a null creative is
     * ignored.
     */
    fun appendOtherInvalid(creativeBean: HBAdCreativeBean?, msg: String) {
        creativeBean ?: return
        synchronized(invalidCreativeList) {
            creativeBean._localSplashCreativeCheckState = 1005
            creativeBean._localSplashCreativeCheckStateMessage = msg
            invalidCreativeList.add(creativeBean)
        }
    }

    fun onReject(code: Int, msg: String) {
        val busInfo = HashMap<String, String>()
        busInfo["ads_code"] = "$rejected"
        // Code and message are joined with a comma, e.g. code 7 and "x" give "7, x".
        busInfo["ads_message"] = "$code, $msg"
        busInfo["traceId"] = traceId ?: ""
        busInfo["sessionId"] = sessionId
        busInfo["ads_creatives"] = generateCreativesInfo()
        report(busInfo)
    }

    fun onTimeout() {
        val busInfo = HashMap<String, String>()
        busInfo["ads_code"] = "$timeout"
        busInfo["ads_message"] = "超时"
        busInfo["traceId"] = traceId ?: ""
        busInfo["sessionId"] = sessionId
        busInfo["ads_creatives"] = generateCreativesInfo()
        report(busInfo)
    }

    /**
     * The message here has no comma, e.g. "20 x"; code 20 sends ads_code "1" (timeout), any other
     * code sends "3".
     */
    fun onLoadFailed(code: Int, msg: String) {
        val busInfo = HashMap<String, String>()
        busInfo["ads_message"] = "$code $msg"
        busInfo["traceId"] = traceId ?: ""
        busInfo["sessionId"] = sessionId
        busInfo["ads_creatives"] = generateCreativesInfo()
        // load failure code 20 is reported as a timeout
        if (code == 20) {
            busInfo["ads_code"] = "$timeout"
        } else {
            busInfo["ads_code"] = "$loadFailed"
        }
        report(busInfo)
    }

    fun onRenderFailed(msg: String) {
        val busInfo = HashMap<String, String>()
        busInfo["ads_code"] = "$renderFailed"
        busInfo["ads_message"] = msg
        busInfo["traceId"] = traceId ?: ""
        busInfo["sessionId"] = sessionId
        busInfo["ads_creatives"] = generateCreativesInfo()
        report(busInfo)
    }

    /**
     * Success still carries the recorded invalid creatives, so the event also lists which
     * candidates were dropped.
     */
    fun onRenderSuccess() {
        val busInfo = HashMap<String, String>()
        busInfo["ads_code"] = "0"
        busInfo["ads_message"] = "成功"
        busInfo["traceId"] = traceId ?: ""
        busInfo["sessionId"] = sessionId
        busInfo["ads_creatives"] = generateCreativesInfo()
        report(busInfo)
    }

    /**
     * Adds ad unit and page ID to every event; if no report implementation is configured, the
     * event is only logged.
     */
    private fun report(busInfo: HashMap<String, String>) {
        busInfo["ads_impid"] = adUnitID ?: ""
        busInfo["ads_from_pageid"] = fromPageID
        logd("开屏会话: $busInfo")
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelCustomEvent("apm_realtime_splash_full_chain", "market", busInfo)
    }

    /**
     * Returns an empty string when nothing was recorded, otherwise a JSON array with one object
     * per creative. Missing tracker fields become empty strings, and a creative whose object
     * throws while being built is skipped by runCatching.
     */
    private fun generateCreativesInfo(): String {
        if (invalidCreativeList.isEmpty()) return ""
        synchronized(invalidCreativeList) {
            val jsonArray = JSONArray()
            invalidCreativeList.forEach {
                runCatching {
                    val jsonObject = JSONObject()
                    jsonObject.put("task_id", it.tracker?.task_id ?: "")
                    jsonObject.put("child_task_id", it.tracker?.child_task_id ?: "")
                    jsonObject.put("params", it.tracker?.params ?: "")
                    jsonObject.put("create_id", it.id)
                    jsonObject.put("creative_code", it._localSplashCreativeCheckState)
                    jsonObject.put("creative_message", it._localSplashCreativeCheckStateMessage)
                    jsonArray.put(jsonObject)
                }
            }
            return jsonArray.toString()
        }
    }
}

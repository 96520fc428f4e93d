/*
 * Builds one timed node of a session: a string map of bus info, a recorded time, and a duration
 * measured against another node. Each builder method returns the same instance, so callers chain
 * appends, recordTime and calcDuration before handing the node to HBSessionManager.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.utils.AdsUtil

open class HBSessionInfo(var sessionId: String) {
    val busInfo = HashMap<String, String>()

    /**
     * -1 marks an unset value; both validity checks treat any negative value as invalid.
     */
    private var time = -1L
    private var duration = -1L

    fun appendBusInfo(key: String, value: String): HBSessionInfo {
        busInfo[key] = value
        return this
    }

    fun appendBusInfoAll(busInfo: Map<String, String>?): HBSessionInfo {
        if (busInfo.isNullOrEmpty()) return this
        this.busInfo.putAll(busInfo)
        return this
    }

    internal fun appendCreativeBus(creativeBean: HBAdCreativeBean?): HBSessionInfo {
        val tracker = creativeBean?.tracker
        if (creativeBean != null && tracker != null) {
            val bus = HashMap<String, String>()
            bus["create_id"] = tracker.create_id.orEmpty()
            bus["task_id"] = tracker.task_id.orEmpty()
            bus["child_task_id"] = tracker.child_task_id.orEmpty()
            bus["task_name"] = tracker.task_name.orEmpty()
            bus["child_task_name"] = tracker.child_task_name.orEmpty()
            bus["params"] = tracker.params.orEmpty()
            // Platform track params go in last, so they override tracker fields that share a key;
            // null tracker fields become empty strings.
            bus.putAll(creativeBean.thirdTrackParam())
            appendBusInfoAll(bus)
        }
        return this
    }

    fun recordTime(key: String? = null): HBSessionInfo {
        time = System.currentTimeMillis()
        if (!key.isNullOrBlank()) {
            appendBusInfo(key, time.toString())
        }
        return this
    }

    fun calcDuration(other: HBSessionInfo, key: String? = null): HBSessionInfo {
        // With this node at 1350 and the other at 1000 the result is 350; an unrecorded time, or
        // this node earlier than the other, gives -1, and then no key is written.
        duration = if (isValidTime() && other.isValidTime() && time >= other.time) {
            time - other.time
        } else {
            -1
        }
        if (!key.isNullOrBlank() && isValidDuration()) {
            appendBusInfo(key, duration.toString())
        }
        return this
    }

    private fun isValidTime() = time >= 0

    private fun isValidDuration() = duration >= 0

    override fun toString(): String {
        return "[$sessionId] $duration \t>> $busInfo"
    }

    /**
     * Reports only this node's own bus info, immediately and apart from the merged session report;
     * nothing is sent when no report implementation is configured.
     */
    fun reportAdsMaterialLoadFailed() {
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelCustomEvent(
            "apmError_ads_material_load_failed",
            "market",
            busInfo
        )
    }
}

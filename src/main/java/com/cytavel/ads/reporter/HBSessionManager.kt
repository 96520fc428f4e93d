/*
 * Keeps one session's nodes in append order and, on endSession, flattens their bus info into one
 * reported event. startSession must come first: it sets the reference node for start-relative
 * durations and clears leftover nodes.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import java.util.LinkedList

class HBSessionManager {

    private var startSession: HBSessionInfo? = null

    private val sessionList = LinkedList<HBSessionInfo>()

    fun hasStartSession() = startSession != null

    fun startSession(sessionInfo: HBSessionInfo) {
        startSession = sessionInfo
        sessionList.clear()

        addLastNode(sessionInfo)
    }

    fun appendNodeWithCalcStartNode(sessionInfo: HBSessionInfo, calcDurationKey: String) {
        // Without a start node, this node is dropped rather than appended.
        val start = startSession ?: return
        sessionInfo.calcDuration(start, calcDurationKey)
        addLastNode(sessionInfo)
    }

    fun appendNodeWithCalcPreNode(sessionInfo: HBSessionInfo, calcDurationKey: String) {
        if (startSession == null) return
        if (sessionList.isEmpty()) return
        // The previous node is whichever node was appended last, of any kind.
        val preNode = sessionList.last
        sessionInfo.calcDuration(preNode, calcDurationKey)
        addLastNode(sessionInfo)
    }

    fun appendNode(sessionInfo: HBSessionInfo) {
        addLastNode(sessionInfo)
    }

    private fun addLastNode(sessionInfo: HBSessionInfo) {
        sessionList.addLast(sessionInfo)
    }

    fun endSession() {
        // Clearing the start at the end blocks a second report; a session that never started
        // reports nothing.
        if (!hasStartSession()) return

        val allReportMap = HashMap<String, String>()
        // Nodes merge in append order, so a later node's value replaces an earlier one under the
        // same key.
        sessionList.forEach { info -> allReportMap.putAll(info.busInfo) }

        val logMsg = allReportMap.toString()
        logd(logMsg)

        // 上报
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelCustomEvent(
            "apm_ads_profit_point",
            "market",
            allReportMap
        )

        // 清理数据
        startSession = null
    }
}

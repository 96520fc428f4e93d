/*
 * Records one promotion ad load as a reporting session keyed by a random UUID, and sends each step
 * to an HBSessionManager as a node of business fields. startSession comes first: it opens the
 * session, stamps the start time, sets ads_type to "101" and sets ads_code to "0". The main and
 * second ad steps then add nodes with their unit ids. Their start calls set each code to "0", and
 * the failure calls overwrite it with the real code and message. Both onLoadFailed and
 * onLoadSuccess close the session through endSession.
 */
package com.cytavel.ads.widget.promotion.session

import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.reporter.HBSessionInfo
import com.cytavel.ads.reporter.HBSessionManager
import java.util.UUID

class HBPromoSession {

    /**
     * Generated once per instance, so every node this object appends carries the same id and the
     * instance tracks a single session.
     */
    private val sessionId = UUID.randomUUID().toString()
    private val hbSessionManager = HBSessionManager()

    fun startSession() {
        val info = HBSessionInfo(sessionId)
            .recordTime("promotion_ads_start_load_time")
            .appendBusInfo("ads_code","0")
            .appendBusInfo("ads_session", sessionId)
            .appendBusInfo("ads_type", "101")
        hbSessionManager.startSession(info)
    }

    fun onStartLoadMainAd(adUnitId: String) {
        val info = HBSessionInfo(sessionId)
            .appendBusInfo("main_ads_impid", adUnitId)
            .appendBusInfo("main_ads_code","0")
        hbSessionManager.appendNode(info)
    }

    /**
     * This node writes second_ads_code, initialising the second ad's code to "0".
     */
    fun onStartLoadSecondAd(adUnitId: String) {
        val info = HBSessionInfo(sessionId)
            .appendBusInfo("second_ads_impid", adUnitId)
            .appendBusInfo("second_ads_code","0")
        hbSessionManager.appendNode(info)
    }

    fun onMainAdDownloadFailed(adUnitId: String, code: Int, msg: String) {
        val info = HBSessionInfo(sessionId)
            .appendBusInfo("main_ads_impid", adUnitId)
            .appendBusInfo("main_ads_code",code.toString())
            .appendBusInfo("main_ads_message",msg)
        hbSessionManager.appendNode(info)
    }

    fun onSecondAdDownloadFailed(adUnitId: String, code: Int, msg: String) {
        val info = HBSessionInfo(sessionId)
            .appendBusInfo("second_ads_impid", adUnitId)
            .appendBusInfo("second_ads_code",code.toString())
            .appendBusInfo("second_ads_message",msg)
        hbSessionManager.appendNode(info)
    }

    fun onLoadFailed(code: Int, msg: String) {
        val info = HBSessionInfo(sessionId)
            .appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", msg)
        hbSessionManager.appendNode(info)
        // Failure is terminal: the session is closed right after the failure node is appended.
        endSession()
    }

    fun onLoadSuccess(adSourcesBean: HBAdSourcesBean) {
        val info = HBSessionInfo(sessionId)
            .appendBusInfo("ads_impid", adSourcesBean.impid.orEmpty())
        hbSessionManager.appendNode(info)
        endSession()
    }

    private fun endSession() {
        val info = HBSessionInfo(sessionId).recordTime()
        // Appended before endSession so that the end-time node, tagged with ads_total_during
        // against the start node, is part of the session before it closes.
        hbSessionManager.appendNodeWithCalcStartNode(info, "ads_total_during")
        hbSessionManager.endSession()
    }
}

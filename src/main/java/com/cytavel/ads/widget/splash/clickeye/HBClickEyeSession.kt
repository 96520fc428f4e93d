/*
 * Tracks one click-eye display as a session under a random UUID, using HBSessionInfo and
 * HBSessionManager. doStartClickEye opens the session with a start time and the ad's identity
 * data. After that, doNotShowClickEye appends a node with the reason code and message before
 * ending, while doClickEyeShowed ends the session directly. Ending appends a node whose
 * "ads_total_during" the manager works out against the start node, then closes the session.
 * reportAdsMaterialLoadFailed reports outside the manager, using the same id.
 */
package com.cytavel.ads.widget.splash.clickeye

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.reporter.HBSessionInfo
import com.cytavel.ads.reporter.HBSessionManager
import java.util.UUID

class HBClickEyeSession(
    private val adSourcesBean: HBAdSourcesBean,
    private val creativeBean: HBAdCreativeBean
) {

    /**
     * Fixed for the life of the instance, so every node and report from it carries this id.
     */
    private val sessionId = UUID.randomUUID().toString()
    private val hbSessionManager = HBSessionManager()

    fun doStartClickEye() {
        // A null impid is sent as an empty string.
        val sessionInfo =  HBSessionInfo(sessionId)
            .recordTime("ads_click_eye_start_time")
            .appendBusInfo("ads_type", "201")
            .appendBusInfo("ads_impid", adSourcesBean.impid ?: "")
            .appendBusInfo("ads_code", "0")
            .appendBusInfo("ads_session", sessionId)
            .appendCreativeBus(creativeBean)


        hbSessionManager.startSession(sessionInfo)
    }

    fun doNotShowClickEye(code: Int, msg: String) {
        val sessionInfo = HBSessionInfo(sessionId)
            .recordTime()
            .appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", msg)

        hbSessionManager.appendNode(sessionInfo)
        endSession()
    }

    fun doClickEyeShowed() {
        endSession()
    }

    private fun endSession() {
        HBSessionInfo(sessionId)
            .recordTime()
            .apply {
                hbSessionManager.appendNodeWithCalcStartNode(this, "ads_total_during")
                hbSessionManager.endSession()
            }

    }

    fun reportAdsMaterialLoadFailed(code: Int, msg: String) {
        HBSessionInfo(sessionId)
            .appendBusInfo("ads_type", "201")
            .appendBusInfo("ads_impid", adSourcesBean.impid ?: "")
            .appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_session", sessionId)
            .appendBusInfo("ads_message", msg)
            .appendCreativeBus(creativeBean)
            .reportAdsMaterialLoadFailed()

    }


}

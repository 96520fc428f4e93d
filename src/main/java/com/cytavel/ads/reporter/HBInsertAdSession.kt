/*
 * Records timing and business-info nodes for one interstitial ad load through its own
 * HBSessionManager, keyed by a random UUID. doStartLoadAds starts that session, and the other
 * methods append nodes to it. Load failure, render success and render failure each finish by
 * calling endSession, which closes the tracking and removes this session from the owning
 * HBInsertAdSessionManager.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.thirdTrackParam
import java.util.UUID

class HBInsertAdSession(
    private val sessionManager: HBInsertAdSessionManager,
    private val impid: String,
    private val loadType: Int
) {
    private val hbSessionManager = HBSessionManager()
    val sessionId: String = UUID.randomUUID().toString()
    private var preSessionStack: List<IHBAdsSessionStackInfo>? = null // 前置session

    /// 开始获取广告素材
    fun doStartLoadAds() {
        val hbSessionInfo = HBSessionInfo(sessionId)

        // A null or empty stack adds nothing. Otherwise each entry's busInfo is merged in before
        // the fixed keys below.
        preSessionStack?.takeIf { it.isNotEmpty() }?.forEach {
            hbSessionInfo.appendBusInfoAll(it.getBusInfo())
        }

        // ads_code starts at 0. The failure methods later append a node with the real code and
        // message.
        hbSessionManager.startSession(
            hbSessionInfo.recordTime("alert_ads_start_load_time")
                .appendBusInfo("ads_type", "3")
                .appendBusInfo("ads_impid", impid)
                .appendBusInfo("ads_code", "0")
                .appendBusInfo("ads_session", sessionId)
                .appendBusInfo("ads_load_type", loadType.toString())
        )

    }

    // 开始加载 第三方广告
    fun doStartThirdInsertAd(creativeBean: HBAdCreativeBean) {
        val hbSessionInfo = HBSessionInfo(sessionId).recordTime()
            .appendBusInfoAll(creativeBean.thirdTrackParam())
        hbSessionManager.appendNode(hbSessionInfo)
    }

    fun doLoadInsertAdSuccess(alertType: String) {
        val hbSessionInfo = HBSessionInfo(sessionId).recordTime()
            .appendBusInfo("alert_load_type", alertType)
        // The success duration is measured with the start-node variant, unlike render success
        // below.
        hbSessionManager.appendNodeWithCalcStartNode(hbSessionInfo, "alert_ads_load_success_duration")
    }

    /// 插屏广告加载流程 错误结束
    fun doLoadInsertAdFailed(code: Int, message: String?) {
        // 记录错误
        val hbSessionInfo = HBSessionInfo(sessionId).recordTime()
            .appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", message ?: "")
        // A null message is stored as an empty string.
        hbSessionManager.appendNode(hbSessionInfo)
        // 错误结束
        endSession()
    }

    /// 三方插屏 渲染成功
    fun doRenderThirdInsertAdSuccess() {
        val hbSessionInfo = HBSessionInfo(sessionId).recordTime()
        // Uses the previous-node variant, so the duration comes from the latest appended node
        // rather than the session start.
        hbSessionManager.appendNodeWithCalcPreNode(hbSessionInfo, "alert_third_render_success_duration")
        // 渲染成功
        endSession()
    }

    fun doRenderThirdInsertAdFailed(code: Int, message: String?) {
        // 记录错误
        val hbSessionInfo = HBSessionInfo(sessionId).recordTime()
            .appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", message ?: "")
        hbSessionManager.appendNode(hbSessionInfo)
        // 错误结束
        endSession()
    }

    fun endSession() {
        val hbSessionInfo = HBSessionInfo(sessionId).recordTime()
        // The total duration is recorded before the HBSessionManager session is closed.
        hbSessionManager.appendNodeWithCalcStartNode(hbSessionInfo, "ads_total_during")
        hbSessionManager.endSession()

        // After removal, findSession returns null for this id.
        sessionManager.remove(sessionId)
    }
}

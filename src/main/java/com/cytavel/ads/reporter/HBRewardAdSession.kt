/*
 * Tracks one reward ad load attempt as a chain of timed nodes in its own HBSessionManager, and
 * reports the chain once as a flat key map. HBRewardAdSessionManager creates the session and calls
 * doStartLoadAds, which opens the chain. Later callbacks append nodes in call order. Any failure,
 * or a reward load success, runs endSession, which reports the chain and removes the session from
 * the owning manager's cache.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.thirdTrackParam
import java.util.UUID

class HBRewardAdSession(
    private val sessionManager: HBRewardAdSessionManager,
    private val impid: String,
    private val loadType: Int,
) {

    /**
     * Random UUID that keys this session in the owning manager's cache and is reported under
     * KEY_ads_session.
     */
    val sessionId = UUID.randomUUID().toString()

    /**
     * Stays null until a non-empty stack is injected.
     */
    private var preSessionStack: List<IHBAdsSessionStackInfo>? = null

    private val hbSessionManager = HBSessionManager()

    fun injectPreSessionStack(stack: List<IHBAdsSessionStackInfo>?) {
        if (stack.isNullOrEmpty()) return
        // The copy keeps later changes to the caller's list out of the start node; a null or empty
        // stack keeps the earlier value.
        preSessionStack = ArrayList(stack)
    }

    fun doStartLoadAds() {
        val startInfo = HBSessionInfo(sessionId)
            .also { info ->
                val stack = preSessionStack
                if (!stack.isNullOrEmpty()) {
                    // Stack entries are merged first, so the fixed keys appended below win on a
                    // clash; KEY_ads_code starts as "0", and a failure node later overwrites it in
                    // the merged report.
                    stack.forEach { item -> info.appendBusInfoAll(item.getBusInfo()) }
                }
            }
            .recordTime(HBSessionConstants.KEY_ads_reward_ads_start_load_time)
            .appendBusInfo(HBSessionConstants.KEY_ads_type, HBSessionConstants.VALUE_ads_type_reward)
            .appendBusInfo(HBSessionConstants.KEY_ads_impid, impid)
            .appendBusInfo(HBSessionConstants.KEY_ads_code, "0")
            .appendBusInfo(HBSessionConstants.KEY_ads_session, sessionId)
            .appendBusInfo(HBSessionConstants.KEY_ads_load_type, loadType.toString())

        hbSessionManager.startSession(startInfo)
    }

    fun doLoadAdsSuccess() {
        val loadSuccessInfo = HBSessionInfo(sessionId)
            .recordTime()

        // Measured from the start node, so a start at 1000 ms and a success at 1350 ms writes 350;
        // the session stays open for the platform load.
        hbSessionManager.appendNodeWithCalcStartNode(
            loadSuccessInfo,
            HBSessionConstants.KEY_ads_reward_ads_load_success_duration
        )
    }

    fun doLoadAdsFailed(code: Int, message: String?) {
        val loadFailedInfo = HBSessionInfo(sessionId)
            .recordTime()
            .appendBusInfo(HBSessionConstants.KEY_ads_code, code.toString())
            .appendBusInfo(HBSessionConstants.KEY_ads_message, message.orEmpty())
        hbSessionManager.appendNode(loadFailedInfo)

        // 最终失败，结束流程
        endSession()
    }

    fun doStartLoadRewardAd(creativeBean: HBAdCreativeBean) {
        val loadRewardStartInfo = HBSessionInfo(sessionId)
            .recordTime()
            .appendBusInfoAll(creativeBean.thirdTrackParam())

        hbSessionManager.appendNode(loadRewardStartInfo)
    }

    fun doLoadRewardAdSuccess() {
        val successInfo = HBSessionInfo(sessionId)
            .recordTime()

        // Measured from whatever node was appended last, so a fallback or extra-message report
        // sent after doStartLoadRewardAd shortens this span.
        hbSessionManager.appendNodeWithCalcPreNode(
            successInfo,
            HBSessionConstants.KEY_ads_reward_load_success_duration
        )

        // 结束流程
        endSession()
    }

    fun doLoadRewardAdFailed(code: Int, message: String?) {
        val loadFailedInfo = HBSessionInfo(sessionId)
            .recordTime()
            .appendBusInfo(HBSessionConstants.KEY_ads_code, code.toString())
            .appendBusInfo(HBSessionConstants.KEY_ads_message, message.orEmpty())
        hbSessionManager.appendNode(loadFailedInfo)

        // 最终失败，结束流程
        endSession()
    }

    /**
     * 第三方广告兜底成功的耗时
     * @param duration 等待时长
     */
    fun reportFallbackDurationTime(duration: Long) {
        // The duration is reported exactly as the caller gives it, not taken from node times.
        val info = HBSessionInfo(sessionId)
            .recordTime()
            .appendBusInfo(HBSessionConstants.KEY_ads_reward_fallback_success_duration, duration.toString())

        hbSessionManager.appendNode(info)
    }

    /**
     * 兜底时最后使用的广告id
     */
    fun reportFallbackLastAdUnitId(adUnitId: String) {
        val info = HBSessionInfo(sessionId)
            .recordTime()
            .appendBusInfo(HBSessionConstants.KEY_ads_reward_fallback_adUnitId, adUnitId)

        hbSessionManager.appendNode(info)
    }

    fun reportExtraMessage(extraMessage: String) {
        val info = HBSessionInfo(sessionId)
            .recordTime()
            .appendBusInfo(HBSessionConstants.KEY_ads_extra_message, extraMessage)

        hbSessionManager.appendNode(info)
    }

    private fun endSession() {
        val endSessionInfo = HBSessionInfo(sessionId)
            .recordTime()

        // The total runs from the start node to now, for success and failure alike; afterwards
        // findSession no longer returns this session.
        hbSessionManager.appendNodeWithCalcStartNode(
            endSessionInfo,
            HBSessionConstants.KEY_ads_total_during
        )

        // 结束流程
        hbSessionManager.endSession()

        sessionManager.remove(sessionId)
    }
}

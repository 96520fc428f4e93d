/*
 * Holds the reporting state for one rewarded-ad load: a random session id, a SessionManager stack,
 * the order once it is set, and reward, finish and status flags. Each report method passes this
 * session to ProfileReporter or sends a UbtTracker event. UbtTracker events take their parameters
 * from buildCommonParams, which reads the slot config and, after setOrder, the order fields.
 * Calling setOrder before reporting therefore adds order data to every later event.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.ads.reporter.IHBAdsSessionStackInfo
import com.cytavel.rewardad.RewardAdConfig
import com.cytavel.rewardad.b.a.ProfileReporter
import com.cytavel.rewardad.b.a.SessionInfo
import com.cytavel.rewardad.b.a.SessionManager
import com.cytavel.rewardad.b.UbtTracker
import com.cytavel.rewardad.service.response.HBOrderEntity
import java.util.UUID

/**
 * 广告链路的埋点与会话状态。
 * @param adSlot 广告位配置
 */
class AdReportSession(val adSlot: RewardAdConfig) {
    /**
     * 会话标识
     */
    val sessionId: String = UUID.randomUUID().toString()
    /**
     * 会话栈
     */
    val sessionStack = SessionManager()
    val topSession: SessionInfo?
        get() = sessionStack.getCurrentSession()
    /**
     * Builds new wrappers on each read, and each wrapper asks its SessionInfo for bus info only
     * when getBusInfo is called.
     */
    val sessionStackInfos: List<IHBAdsSessionStackInfo>
        get() = sessionStack.getSessions().map { SessionStackInfo(it) }

    /**
     * 栈顶会话是否为当前会话
     */
    fun matchesSession(): Boolean {
        // sessionId is never null, so a null top session compares false.
        return sessionStack.getCurrentSession()?.getSessionId() == sessionId
    }

    /**
     * Each report method from here down to reportComplete passes this session to one
     * ProfileReporter call whose name differs from its own; for example, reportClick sends
     * reportVideoLoadSuccess.
     */
    fun reportStart() {
        ProfileReporter.reportOrderCreate(this)
    }

    fun reportLoadFailure(code: Int, message: String?) {
        ProfileReporter.reportOrderFailed(this, code, message)
    }

    fun reportOrderCreate() {
        // Sends two reports: ProfileReporter's order success first, then a UbtTracker event
        // carrying the common parameters.
        ProfileReporter.reportOrderSuccess(this)
        sendEvent("triggerExpose_market_ad_profit_order_create", buildCommonParams(java.util.HashMap()))
    }

    fun reportErrorEvent(code: Int, message: String?) {
        ProfileReporter.reportVideoFailed(this, code, message)
    }

    fun reportExpose() {
        ProfileReporter.reportVideoLoadStart(this)
    }

    fun reportClick() {
        ProfileReporter.reportVideoLoadSuccess(this)
    }

    fun reportClose() {
        ProfileReporter.reportVideoCacheSuccess(this)
    }

    fun reportComplete() {
        ProfileReporter.reportVideoShow(this)
    }

    fun reportProfitExposure() {
        sendProfitExposure(this.buildCommonParams(HashMap()))
    }

    fun reportProfitPage() {
        sendProfitPage(this.buildCommonParams(HashMap()))
    }

    fun reportRewardResult(isReward: Boolean) {
        val params = buildCommonParams(HashMap())
        // reward is written after the common keys, so the event carries "1" or "0" next to them.
        params["reward"] = if (isReward) "1" else "0"
        sendEvent("triggerExpose_market_ad_profit_reward", params)
    }

    fun reportApmError(code: Int, message: String?) {
        val params = buildCommonParams(HashMap())
        params["code"] = code.toString()
        // A null message becomes an empty string, so the map holds only non-null String values.
        params["message"] = message ?: ""
        sendEvent("apmError__market_ad_profit_respond", params)
    }

    /**
     * The flags below are plain fields read and written by the set, mark and get methods; status
     * starts at 0, and nothing here gives its values a meaning.
     */
    private var rewardGranted = false
    private var finished = false
    private var status = 0
    private var order: HBOrderEntity? = null

    fun setOrder(data: HBOrderEntity) {
        order = data
    }

    fun setRewardGranted(granted: Boolean) {
        rewardGranted = granted
    }

    fun markRewardGranted() {
        rewardGranted = true
    }

    fun isRewardGranted(): Boolean {
        return rewardGranted
    }

    fun setFinished(isFinished: Boolean) {
        finished = isFinished
    }

    fun markFinished() {
        finished = true
    }

    fun isFinished(): Boolean {
        return finished
    }

    fun markStatus(newStatus: Int) {
        status = newStatus
    }

    fun getStatus(): Int {
        return status
    }

    /**
     * Adapts a SessionInfo to IHBAdsSessionStackInfo by delegating getBusInfo to it.
     */
    private class SessionStackInfo(private val sessionInfo: SessionInfo) : IHBAdsSessionStackInfo {
        override fun getBusInfo(): Map<String, String> {
            return sessionInfo.getBusInfo()
        }
    }

    /**
     * Writes into the given map and returns that same map, so any keys already present under these
     * names are overwritten. Without an order it adds five keys; after setOrder it adds eight, and
     * a null advertCode is sent as an empty string.
     */
    private fun buildCommonParams(params: HashMap<String, String>): HashMap<String, String> {
        params["session"] = sessionId
        params["taskCode"] = adSlot.taskCode
        params["scenename"] = adSlot.sceneNameEn
        params["subsceneNameEn"] = adSlot.subSceneNameEn
        params["platform"] = adSlot.platform
        // Copies the field into a local so the null check and the reads that follow use one value.
        val hbOrder = order
        if (hbOrder != null) {
            params["order"] = hbOrder.orderNo.toString()
            params["advert_code"] = hbOrder.advertCode ?: ""
            params["advert_type"] = hbOrder.advertType.toString()
        }
        return params
    }

    private fun sendProfitExposure(params: HashMap<String, String>) {
        // Page and element arguments are fixed, so only params differ from one exposure to the
        // next.
        UbtTracker.trackExpose(
            "market",
            "component_default_page",
            "market_ad_profit",
            "market_ad_profit",
            params
        )
    }

    private fun sendProfitPage(params: HashMap<String, String>) {
        UbtTracker.trackClick("market", "component_default_page", "market_ad_profit", params)
    }

    private fun sendEvent(eventName: String, params: HashMap<String, String>) {
        // Every custom event is sent with the fixed "market" argument along with its params.
        UbtTracker.trackEvent(eventName, "market", params)
    }
}

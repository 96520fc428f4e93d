/*
 * Builds timed report entries for one load-and-parse run and feeds them to a SessionTracker, which
 * merges and sends them when flushed. reportLoadStart has to come first: it resets the tracker and
 * becomes the current session that later entries measure total_during against. Each stage's start
 * call stores its entry under that stage's *_start key, and the matching finish helper looks it up
 * to compute *_during; an end or fail call with no start stored adds no duration. The failure
 * paths and reportParseEnd flush, while reportError and reportHttpError skip the tracker and send
 * a separate event directly.
 */
package com.cytavel.magiccube.v2.reports.session

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.utils.MagicCubeTracker
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.RequestInfo
import com.cytavel.magiccube.v2.click.net.RequestData2
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.reports.ReportCodes
import com.cytavel.magiccube.v2.reports.ReportKeys
import java.util.UUID

/**
 * 用来收集最初的原始的数据
 * */
class MagicCubeReporter(private val reqInfo: RequestInfo) {
    /**
     * Random id carried by every entry and by both error reports. renewSession swaps it, which
     * affects only entries built afterwards.
     */
    private var sessionId = UUID.randomUUID().toString()
    /**
     * Collects this reporter's entries from the last reportLoadStart onward; flushing sends them
     * but does not remove them.
     */
    private val tracker: SessionTracker = SessionTracker()

    private fun getCurrentSession(): SessionInfo? {
        return tracker.currentSession
    }

    /**
     * A null argument gives false; otherwise the two current ids are compared, and renewSession
     * changes them.
     */
    fun isSameSession(compareReport: MagicCubeReporter?): Boolean {
        compareReport ?: return false
        return sessionId == compareReport.sessionId
    }

    fun renewSession() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Adds the request fields and total_during. Example: a load start marked at 1000 ms and a net
     * end entry marked at 1500 ms give total_during 500. For the load-start entry itself this runs
     * before tracker.start, so the gap is taken from the previous run's start, or is skipped on
     * the first run.
     */
    private fun appendCommonParams(sessionInfo: SessionInfo) {
        sessionInfo.put4(ReportKeys.SCENE_KEY, reqInfo.scene)
        sessionInfo.put4(ReportKeys.SUB_SCENE_KEY, reqInfo.subScene)
        sessionInfo.put4(ReportKeys.STYLE_URL_KEY, reqInfo.styleUrl)
        sessionInfo.elapsedSince(getCurrentSession(), ReportKeys.TOTAL_DURING_KEY)
    }

    private fun flushReport() {
        tracker.flush()
    }

    /**
     * Begins a run by recording load_start, state 100 and the session id.
     */
    fun reportLoadStart() {
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.LOAD_START_KEY)
                .put4(ReportKeys.STATE_KEY, ReportCodes.LOAD_START.toString())
                .put4(ReportKeys.SESSION_KEY, sessionId)
        appendCommonParams(sessionInfo)
        // start empties the tracker, so entries from an earlier run that were never flushed are
        // dropped, and this entry becomes the base for total_during.
        tracker.start(sessionInfo, ReportKeys.LOAD_START_KEY)
    }

    /**
     * The code is turned into a name by toStatusName and stored as fail_reason on the load-end
     * entry, which gets state 198. The merged report is then sent.
     */
    fun reportLoadFail(code: Int, failDesc: String?) {
        val failReason = MagicCubeTracker.run { code.toStatusName() }
        finishLoad(ReportCodes.LOAD_FAIL, failReason, failDesc)
        flushReport()
    }

    /**
     * Closes load with state 199 but sends nothing; the report goes out on a later parse end or
     * failure flush.
     */
    fun reportLoadEnd() {
        finishLoad(ReportCodes.LOAD_END, null, null)
    }

    /**
     * load_net_during starts as -1. The end entry overwrites it in the merged report only when
     * finishNet finds a non-negative gap.
     */
    fun reportNetStart() {
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.LOAD_NET_START_KEY)
                .put4(ReportKeys.STATE_KEY, ReportCodes.LOAD_NET_START.toString())
                .put4(ReportKeys.LOAD_NET_DURING_KEY, "-1")
        appendCommonParams(sessionInfo)
        // Kept under the net-start key so finishNet can find it; calling start again replaces the
        // earlier entry in the index.
        tracker.advance(sessionInfo, ReportKeys.LOAD_NET_START_KEY)
    }

    /**
     * The duration is measured from the stored net-start entry, so a start at 1200 ms and an end
     * at 1500 ms give 300. With no start stored, no duration is added.
     */
    private fun finishNet(code: Int, failReason: String?, failDesc: String?) {
        val sessionInfoFromTracker = tracker.findSession(ReportKeys.LOAD_NET_START_KEY)
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.LOAD_NET_END_KEY)
                .put4(ReportKeys.STATE_KEY, code.toString())
                .elapsedSince(sessionInfoFromTracker, ReportKeys.LOAD_NET_DURING_KEY)
        if (failReason.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_REASON_KEY, failReason!!)
        if (failDesc.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_DESC_KEY, failDesc!!)
        appendCommonParams(sessionInfo)
        // Added without a key, so later lookups cannot reach this end entry, but flush still
        // includes it.
        tracker.advance(sessionInfo)
    }

    /**
     * Follows the same pattern as reportNetStart, but for the JS stage, with load_js_during preset
     * to -1.
     */
    fun reportJsStart() {
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.LOAD_JS_START_KEY)
                .put4(ReportKeys.STATE_KEY, ReportCodes.LOAD_JS_START.toString())
                .put4(ReportKeys.LOAD_JS_DURING_KEY, "-1")
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo, ReportKeys.LOAD_JS_START_KEY)
    }

    fun reportJsEnd() {
        finishJs(ReportCodes.LOAD_JS_END, null, null)
    }

    /**
     * Unlike the net and load failures, this neither closes the load stage nor flushes.
     */
    fun reportJsFail(code: Int, failDesc: String?) {
        finishJs(ReportCodes.JS_FAIL, MagicCubeTracker.run { code.toStatusName() }, failDesc)
    }

    private fun finishJs(code: Int, failReason: String?, failDesc: String?) {
        StringUtils2.runSafely {
            val sessionInfoFromTracker = tracker.findSession(ReportKeys.LOAD_JS_START_KEY)
            val sessionInfo =
                SessionInfo(sessionId).mark(ReportKeys.LOAD_JS_END_KEY)
                    .put4(ReportKeys.STATE_KEY, code.toString())
                    .elapsedSince(sessionInfoFromTracker, ReportKeys.LOAD_JS_DURING_KEY)
            if (failReason.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_REASON_KEY, failReason!!)
            if (failDesc.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_DESC_KEY, failDesc!!)
            appendCommonParams(sessionInfo)
            tracker.advance(sessionInfo)
        }
    }

    /**
     * Net closes with 128 and carries the fail reason. Load then closes with 198 and no reason, so
     * the flushed state is 198 because the load entry is added last.
     */
    fun reportNetFail(code: Int, failDesc: String?) {
        finishNet(ReportCodes.LOAD_NET_FAIL, MagicCubeTracker.run { code.toStatusName() }, failDesc)
        finishLoad(ReportCodes.LOAD_FAIL, null, null)
        flushReport()
    }

    /**
     * Has the same effect as reportLoadEnd.
     */
    fun reportLoadComplete() {
        finishLoad(ReportCodes.LOAD_END, null, null)
    }

    /**
     * Closes net with 129, then load with 199, without flushing.
     */
    fun reportNetLoadEnd() {
        finishNet(ReportCodes.LOAD_NET_END, null, null)
        finishLoad(ReportCodes.LOAD_END, null, null)
    }

    /**
     * Any code other than NONE skips the entry, leaving no parse start for finishParse to time
     * against.
     */
    fun reportParseStart(code: Int) {
        if (code != ReportCodes.NONE) return
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.PARSE_START_KEY)
                .put4(ReportKeys.STATE_KEY, ReportCodes.PARSE_START.toString())
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo, ReportKeys.PARSE_START_KEY)
    }

    /**
     * Shared by the VM, node and view failures: it closes parse with 598 and sends the report.
     */
    private fun reportParseFail() {
        finishParse(ReportCodes.PARSE_FAIL)
        flushReport()
    }

    /**
     * Also reached from reportParseViewEnd, so a successful view end sends the run's report.
     */
    fun reportParseEnd() {
        finishParse(ReportCodes.PARSE_END)
        flushReport()
    }

    /**
     * Carries no fail fields; the failing sub-stage's entry holds them.
     */
    private fun finishParse(code: Int) {
        val sessionInfoFromTracker = tracker.findSession(ReportKeys.PARSE_START_KEY)
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.PARSE_END_KEY)
                .put4(ReportKeys.STATE_KEY, code.toString())
                .elapsedSince(sessionInfoFromTracker, ReportKeys.PARSE_DURING_KEY)
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo)
    }

    /**
     * Unlike the node and view starts, this has no state check.
     */
    fun reportParseVmStart() {
        val sessionInfo = SessionInfo(sessionId).mark(ReportKeys.PARSE_VM_START_KEY)
            .put4(ReportKeys.STATE_KEY, ReportCodes.PARSE_VM_START.toString())
            .put4(ReportKeys.PARSE_VM_DURING_KEY, "-1")
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo, ReportKeys.PARSE_VM_START_KEY)
    }

    /**
     * Closes VM with 518, then parse with 598, and flushes.
     */
    fun reportParseVmFail(code: Int, failDesc: String?) {
        finishVm(ReportCodes.PARSE_VM_FAIL, MagicCubeTracker.run { code.toStatusName() }, failDesc)
        reportParseFail()
    }

    /**
     * Does not close parse; that waits for the view stage.
     */
    fun reportParseVmEnd() {
        finishVm(ReportCodes.PARSE_VM_END, null, null)
    }


    private fun finishVm(code: Int, failReason: String?, failDesc: String?) {
        val sessionInfoFromTracker = tracker.findSession(ReportKeys.PARSE_VM_START_KEY)
        val sessionInfo = SessionInfo(sessionId).mark(ReportKeys.PARSE_VM_END_KEY)
            .put4(ReportKeys.STATE_KEY, code.toString())
            .elapsedSince(sessionInfoFromTracker, ReportKeys.PARSE_VM_DURING_KEY)
        if (failReason.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_REASON_KEY, failReason!!)
        if (failDesc.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_DESC_KEY, failDesc!!)
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo)
    }

    fun reportParseNodeStart(code: Int) {
        if (code != ReportCodes.NONE) return
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.PARSE_NODE_START_KEY)
                .put4(ReportKeys.STATE_KEY, ReportCodes.PARSE_NODE_START.toString())
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo, ReportKeys.PARSE_NODE_START_KEY)
    }

    /**
     * A non-NONE state records nothing at all, so neither the parse failure nor the flush happens.
     */
    fun reportParseNodeFail(code: Int, failDesc: String?, parseNodeState: Int) {
        if (parseNodeState != ReportCodes.NONE) return
        finishNode(ReportCodes.PARSE_NODE_FAIL, MagicCubeTracker.run { code.toStatusName() }, failDesc)
        reportParseFail()
    }

    fun reportParseNodeEnd(parseNodeState: Int) {
        if (parseNodeState != ReportCodes.NONE) return
        finishNode(ReportCodes.PARSE_NODE_END, null, null)
    }

    private fun finishNode(code: Int, failReason: String?, failDesc: String?) {
        val sessionInfoFromTracker = tracker.findSession(ReportKeys.PARSE_NODE_START_KEY)
        val sessionInfo = SessionInfo(sessionId).mark(ReportKeys.PARSE_NODE_END_KEY)
            .put4(ReportKeys.STATE_KEY, code.toString())
            .elapsedSince(sessionInfoFromTracker, ReportKeys.PARSE_NODE_DURING_KEY)
        if (failReason.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_REASON_KEY, failReason!!)
        if (failDesc.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_DESC_KEY, failDesc!!)
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo)
    }

    /**
     * Gated like the node start: only NONE records the entry.
     */
    fun reportParseViewStart(viewCreateState: Int) {
        if (viewCreateState != ReportCodes.NONE) return
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.PARSE_VIEW_START_KEY)
                .put4(ReportKeys.STATE_KEY, ReportCodes.PARSE_VIEW_START.toString())
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo, ReportKeys.PARSE_VIEW_START_KEY)

    }

    fun reportParseViewFail(code: Int, failDesc: String?, viewCreateState: Int) {
        if (viewCreateState != ReportCodes.NONE) return
        finishView(ReportCodes.PARSE_VIEW_FAIL, MagicCubeTracker.run { code.toStatusName() }, failDesc)
        reportParseFail()
    }

    /**
     * Closes view with 539, then parse with 599, and sends the report.
     */
    fun reportParseViewEnd(viewCreateState: Int) {
        if (viewCreateState != ReportCodes.NONE) return
        finishView(ReportCodes.PARSE_VIEW_END, null, null)
        reportParseEnd()
    }

    private fun finishView(code: Int, failReason: String?, failDesc: String?) {
        val sessionInfoFromTracker = tracker.findSession(ReportKeys.PARSE_VIEW_START_KEY)
        val sessionInfo =
            SessionInfo(sessionId).mark(ReportKeys.PARSE_VIEW_END_KEY)
                .put4(ReportKeys.STATE_KEY, code.toString())
                .elapsedSince(sessionInfoFromTracker, ReportKeys.PARSE_VIEW_DURING_KEY)
        if (failReason.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_REASON_KEY, failReason!!)
        if (failDesc.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_DESC_KEY, failDesc!!)
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo)
    }

    /**
     * The duration comes from the load-start entry; if reportLoadStart was never called, no
     * load_during is added.
     */
    private fun finishLoad(code: Int, failReason: String?, failDesc: String?) {
        val sessionInfoFromTracker = tracker.findSession(ReportKeys.LOAD_START_KEY)
        val sessionInfo = SessionInfo(sessionId)
            .mark(ReportKeys.LOAD_END_KEY)
            .put4(ReportKeys.STATE_KEY, code.toString())
            .elapsedSince(sessionInfoFromTracker, ReportKeys.LOAD_DURING_KEY)
        if (failReason.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_REASON_KEY, failReason!!)
        if (failDesc.isNullOrBlank().not()) sessionInfo.put4(ReportKeys.FAIL_DESC_KEY, failDesc!!)
        appendCommonParams(sessionInfo)
        tracker.advance(sessionInfo)
    }

    /**
     * Sends one event straight through the host callback, outside the tracker, so it is not merged
     * into the run's report and needs no prior start. A null method name, argument string or
     * description becomes an empty string.
     */
    fun reportError(code: Int, failDesc: String?, methodName: String?, arguments: String?) {
        val failReason = MagicCubeTracker.run { code.toStatusName() }
        val paramsMap = hashMapOf<String, String>()
        paramsMap[ReportKeys.METHOD_NAME_KEY] = methodName ?: ""
        paramsMap[ReportKeys.ARGUMENTS_KEY] = arguments ?: ""
        paramsMap[ReportKeys.SESSION_KEY] = sessionId
        paramsMap["code"] = code.toString()
        paramsMap["fail_desc"] = failDesc ?: ""
        paramsMap["scene"] = reqInfo.scene
        paramsMap["styleUrl"] = reqInfo.styleUrl
        paramsMap["subScene"] = reqInfo.subScene
        paramsMap["fail_reason"] = failReason
        paramsMap[ReportKeys.CHANNEL_KEY] = "Android"
        // Nothing is sent when the callback or its tracker is null.
        MagicCubeManager.callback?.tracker?.reportClick(
            "apmError_wukobng_action",
            "market",
            paramsMap
        )
    }

    /**
     * Sends the same event as reportError, but with the request's method, url and params in place
     * of method name and arguments; the params are serialized to JSON by fastjson.
     */
    fun reportHttpError(requestAdapter: RequestData2, code: Int, failDesc: String?) {
        val failReason = MagicCubeTracker.run { code.toStatusName() }
        val paramsMap = hashMapOf<String, String>()
        paramsMap[ReportKeys.SESSION_KEY] = sessionId
        paramsMap["code"] = code.toString()
        paramsMap["fail_desc"] = failDesc ?: ""
        paramsMap["scene"] = reqInfo.scene
        paramsMap["styleUrl"] = reqInfo.styleUrl
        paramsMap["subScene"] = reqInfo.subScene
        paramsMap["fail_reason"] = failReason
        paramsMap["http_action"] = requestAdapter.method
        paramsMap["http_module"] = requestAdapter.url
        paramsMap["http_params"] = JSONObject.toJSONString(requestAdapter.params)
        paramsMap[ReportKeys.CHANNEL_KEY] = "Android"
        MagicCubeManager.callback?.tracker?.reportClick(
            "apmError_wukobng_action",
            "market",
            paramsMap
        )
    }
}

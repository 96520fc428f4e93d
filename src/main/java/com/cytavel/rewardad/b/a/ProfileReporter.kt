/*
 * Records the timeline of one rewarded-ad request as SessionInfo steps in the request's session
 * stack, then reports them. reportOrderCreate starts a fresh stack. Each later function adds a
 * step only while reqInfo.matchesSession() holds, and the success steps also store their gap from
 * reqInfo.topSession. The failure and show functions then flush the whole stack as a single
 * tracking event.
 */
package com.cytavel.rewardad.b.a

import com.cytavel.rewardad.presenter.AdReportSession

object ProfileReporter {

    fun reportOrderCreate(reqInfo: AdReportSession) {
        // Starting the session clears any steps left from an earlier request and makes this step
        // the reference for later durations; code is recorded as "0".
        SessionInfo(reqInfo.sessionId)
            .markStart("order_create_time")
            .addInfo("code", "0")
            .addInfo("session", reqInfo.sessionId)
            .run {
                reqInfo.sessionStack.startSession(this)
            }
    }

    fun reportOrderSuccess(reqInfo: AdReportSession) {
        if (reqInfo.matchesSession()) {
            // With no top session, nothing is recorded. Otherwise the duration key is measured
            // from it, and attachSession then overwrites durationMs relative to the stack's
            // current session, leaving the stored key unchanged.
            val previousSession = reqInfo.topSession ?: return
            SessionInfo(reqInfo.sessionId)
                .markStart("order_success_time")
                .durationSince(previousSession, "order_success_duration")
                .addInfo("video_load_type", reqInfo.getStatus().toString())
                .run {
                    reqInfo.sessionStack.attachSession(this)
                }
        }
    }

    fun reportOrderFailed(reqInfo: AdReportSession, code: Int, message: String?) {
        // When the request no longer matches its session, the failure is neither recorded nor
        // flushed.
        if (reqInfo.matchesSession()) {
            SessionInfo(reqInfo.sessionId)
                .markStart("order_failed_time")
                .addInfo("code", "$code")
                .addInfo("message", message ?: "")
                .run {
                    // A failure ends the request, so the stack is flushed right after this step is
                    // appended.
                    reqInfo.sessionStack.attachSession(this)
                    flushReports(reqInfo)
                }
        }
    }

    fun reportVideoLoadStart(reqInfo: AdReportSession) {
        if (reqInfo.matchesSession()) {
            SessionInfo(reqInfo.sessionId)
                .markStart("video_load_start_time")
                .run {
                    reqInfo.sessionStack.attachSession(this)
                }
        }
    }

    fun reportVideoFailed(reqInfo: AdReportSession, code: Int, message: String?) {
        if (reqInfo.matchesSession()) {
            SessionInfo(reqInfo.sessionId)
                .markStart("video_failed_time")
                .addInfo("code", "$code")
                .addInfo("message", message ?: "")
                .run {
                    reqInfo.sessionStack.attachSession(this)
                    flushReports(reqInfo)
                }
        }
    }

    fun reportVideoLoadSuccess(reqInfo: AdReportSession) {
        if (reqInfo.matchesSession()) {
            val previousSession = reqInfo.topSession ?: return
            SessionInfo(reqInfo.sessionId)
                .markStart("video_load_success_time")
                .durationSince(previousSession, "video_load_success_duration")
                .run {
                    reqInfo.sessionStack.attachSession(this)
                }
        }
    }

    fun reportVideoCacheSuccess(reqInfo: AdReportSession) {
        if (reqInfo.matchesSession()) {
            // Follows the same pattern as reportVideoLoadSuccess; only the key names differ.
            val previousSession = reqInfo.topSession ?: return
            SessionInfo(reqInfo.sessionId)
                .markStart("video_cache_success_time")
                .durationSince(previousSession, "video_cache_success_duration")
                .run {
                    reqInfo.sessionStack.attachSession(this)
                }
        }
    }

    fun reportVideoShow(reqInfo: AdReportSession) {
        if (reqInfo.matchesSession()) {
            val previousSession = reqInfo.topSession ?: return
            // total_during measures from the top session to the show step; showing is the final
            // stage, so the stack is flushed here.
            SessionInfo(reqInfo.sessionId)
                .markStart("video_show_time")
                .durationSince(previousSession, "total_during")
                .run {
                    reqInfo.sessionStack.attachSession(this)
                    flushReports(reqInfo)
                }
        }
    }

    /**
     * reportAll merges every step's business info in order, so a later key wins; for example, a
     * failed step's code replaces the "0" written at order create.
     */
    private fun flushReports(reqInfo: AdReportSession) {
        reqInfo.sessionStack.reportAll()
    }
}

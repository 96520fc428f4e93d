/*
 * Keeps an ordered history of SessionInfo steps and a current session that later steps measure
 * their durations against. startSession resets the history, attachSession appends to it, and
 * reportAll merges every step's business info into one tracking event.
 */
package com.cytavel.rewardad.b.a

import com.cytavel.rewardad.a.AdLogger
import com.cytavel.rewardad.b.TrackConstants
import com.cytavel.rewardad.b.UbtTracker

class SessionManager {

    /**
     * Only startSession or setCurrentSession change this value; attachSession never moves it, so
     * every attached duration is measured from the starting step.
     */
    private var currentSession: SessionInfo? = null
    private val sessions = ArrayList<SessionInfo>()

    fun getCurrentSession(): SessionInfo? {
        return currentSession
    }

    fun setCurrentSession(sessionInfo: SessionInfo?) {
        this.currentSession = sessionInfo
    }

    fun startSession(session: SessionInfo) {
        this.currentSession = session
        sessions.clear()
        addToHistory(session)
    }

    fun attachSession(session: SessionInfo) {
        currentSession?.let {
            // With no timeKey, this only overwrites durationMs and leaves busInfo unchanged;
            // without a current session, the step keeps its earlier duration.
            session.durationSince(it)
        }
        addToHistory(session)
    }

    private fun addToHistory(sessionInfo: SessionInfo) {
        sessions.add(sessions.size, sessionInfo)
    }

    /**
     * The history is not cleared after reporting; only the next startSession clears it.
     */
    fun reportAll() {
        val busInfo = HashMap<String, String>()
        for (info in sessions) {
            AdLogger.log(info.toString())
            busInfo.putAll(info.getBusInfo())
        }
        val str = busInfo.toString()
        AdLogger.log(str)

        UbtTracker.trackEvent(
            TrackConstants.APM_PROFIT_POINT,
            TrackConstants.CATEGORY_MARKET,
            busInfo
        )
    }

    /**
     * Returns the live list rather than a copy, so later starts and attaches are visible through
     * it.
     */
    fun getSessions(): List<SessionInfo> = sessions
}

/*
 * Holds the entries of one run in order and merges them into a single event. start clears the list
 * and key index and makes its entry the current session. advance times each later entry against
 * that session and appends it, indexing it by key when one is given, so findSession returns the
 * latest entry for that key. flush copies every entry's map in insertion order, letting later
 * entries overwrite shared keys such as state. It then adds the channel and sends the result
 * through the host callback. The list and index are only touched under the tracker's lock.
 */
package com.cytavel.magiccube.v2.reports.session

import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.reports.ReportKeys

class SessionTracker {
    /**
     * Set only by start here; while it is null, advance adds entries without touching their
     * duration.
     */
    var currentSession: SessionInfo? = null
    private val sessions = arrayListOf<SessionInfo>()
    private val sessionsByKey = hashMapOf<String, SessionInfo>()

    fun findSession(key: String?): SessionInfo? {
        synchronized(this) {
            if (key.isNullOrBlank().not()) {
                return sessionsByKey[key]
            }
        }
        return null
    }

    fun start(sessionInfo: SessionInfo, key: String? = null) {
        synchronized(this) {
            currentSession = sessionInfo
            sessions.clear()
            sessionsByKey.clear()
            addSession(sessionInfo, key)
        }
    }

    fun advance(sessionInfo: SessionInfo, key: String? = null) {
        synchronized(this) {
            // elapsedSince without a key only resets the entry's duration field; its map is left
            // untouched.
            currentSession?.let { session -> sessionInfo.elapsedSince(session) }
            addSession(sessionInfo, key)
        }
    }

    /**
     * 如果sessionsByKey中已经存在同一key的元素，会覆盖先存入的元素
     * */
    private fun addSession(sessionInfo: SessionInfo, key: String?) {
        synchronized(this) {
            sessions.add(sessions.size, sessionInfo)
            if (key.isNullOrBlank().not()) {
                sessionsByKey[key!!] = sessionInfo
            }
        }
    }

    /**
     * Entries stay after sending, so a second flush sends them again along with any newer ones.
     */
    fun flush() {
        StringUtils2.runSafely {
            val paramsMap = hashMapOf<String, String>()
            synchronized(this) {
                sessions.forEach {
                    paramsMap.putAll(it.params)
                }
            }
            if (MagicCubeManager.isDebug) {
                val sb = StringBuilder()
                paramsMap.entries.forEach {
                    // In debug mode, only the node and view duration values are logged.
                    if (it.key.contains(ReportKeys.PARSE_NODE_DURING_KEY)
                        ||
                        it.key.contains(ReportKeys.PARSE_VIEW_DURING_KEY)
                    ) {
                        sb.append("{${it.key}:${it.value}},")
                    }
                }
                if (sb.isBlank().not()) {
                    Logger2.debug(sb.toString())
                }
            }
            //上报
            paramsMap[ReportKeys.CHANNEL_KEY] = "Android"
            MagicCubeManager.callback?.tracker?.reportClick(
                "apm_market_magic_cube_profit",
                "market",
                paramsMap
            )
        }
    }
}

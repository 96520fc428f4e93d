/*
 * Keeps up to five splash sessions in an LRU cache keyed by session id, so that other code can
 * look them up by id. startSession only builds and starts a session, and findSessionWithId can
 * find it only after recordSessionWithId has stored it.
 */
package com.cytavel.ads.reporter

import android.util.LruCache

import com.cytavel.ads.ext.TryCatch

object HBSplashAdSessionManager {
    /**
     * Storing a sixth entry evicts the least recently used session, which can then no longer be
     * found.
     */
    private val lruSessionMapWithId: LruCache<String, HBSplashAdSession> =
        LruCache<String, HBSplashAdSession>(5)

    fun startSession(
        impid: String,
        adsLoadType: Int,
        sessionId: String,
        fromPageID: String = ""
    ): HBSplashAdSession {
        val sessionItem = HBSplashAdSession(impid, adsLoadType, sessionId)
        sessionItem.doStartLoadSplash(fromPageID)
        return sessionItem
    }

    fun findSessionWithId(sessionId: String?): HBSplashAdSession? {
        // Blank or null ids return null before the lookup, because LruCache rejects a null key.
        if (sessionId.isNullOrBlank()) return null
        return lruSessionMapWithId[sessionId]
    }

    fun clear() {
        try {
            TryCatch {
                lruSessionMapWithId.evictAll()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun remove(id: String?) {
        if (id.isNullOrBlank()) return
        try {
            TryCatch {
                lruSessionMapWithId.remove(id)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun recordSessionWithId(session: HBSplashAdSession) {
        // Recording a session whose id is already present replaces the older session.
        lruSessionMapWithId.put(session.sessionId, session)
    }
}

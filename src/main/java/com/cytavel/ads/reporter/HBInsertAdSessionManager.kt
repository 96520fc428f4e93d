/*
 * Creates interstitial sessions and keeps at most 20 of them in an LruCache by session id. Once
 * more are started, the least recently used sessions are evicted.
 */
package com.cytavel.ads.reporter

import android.util.LruCache
import com.cytavel.ads.ext.TryCatch

class HBInsertAdSessionManager {
    private val lruSessionMap: LruCache<String, HBInsertAdSession> = LruCache(20)

    fun startSession(
        impid: String, loadType: Int
    ): HBInsertAdSession {
        val session = HBInsertAdSession(this, impid, loadType)
        // The start node is recorded before the session is stored and can be found.
        session.doStartLoadAds()
        lruSessionMap.put(session.sessionId, session)
        return session
    }

    fun findSession(sessionId: String?): HBInsertAdSession? {
        // A null or blank id returns null without reading the cache.
        if (sessionId.isNullOrBlank()) return null
        return lruSessionMap.get(sessionId)
    }

    fun clear() {
        TryCatch {
            lruSessionMap.evictAll()
        }
    }

    fun remove(sessionId: String) {
        TryCatch {
            lruSessionMap.remove(sessionId)
        }
    }
}

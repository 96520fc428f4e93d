/*
 * Keeps started reward sessions findable by id in an LruCache of 20 entries, so a 21st evicts the
 * least recently used one; each session removes itself when it ends.
 */
package com.cytavel.ads.reporter

import android.util.LruCache
import com.cytavel.ads.ext.tryCatch

class HBRewardAdSessionManager {
    private val lruSessionMap = LruCache<String, HBRewardAdSession>(20)

    fun startSession(
        impid: String,
        stack: List<IHBAdsSessionStackInfo>?,
        loadType: Int
    ): HBRewardAdSession {
        val session = HBRewardAdSession(this, impid, loadType)
        session.injectPreSessionStack(stack)
        // The start node is recorded before the session becomes findable.
        session.doStartLoadAds()
        lruSessionMap.put(session.sessionId, session)
        return session
    }

    fun findSession(sessionId: String?): HBRewardAdSession? {
        if (sessionId.isNullOrBlank()) {
            return null
        }
        return lruSessionMap[sessionId]
    }

    fun clear() {
        tryCatch {
            lruSessionMap.evictAll()
        }
    }

    fun remove(sessionId: String) {
        tryCatch {
            lruSessionMap.remove(sessionId)
        }
    }
}

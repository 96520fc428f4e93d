/*
 * Tracks splash task reporting sessions, each held as an HBSplashTaskSessionHandler in a
 * five-entry LRU cache under a random UUID. resetSessionId creates and registers a handler. Every
 * other method checks its input, looks the handler up by id under a lock on the cache, and
 * forwards the call after the lock is released. Unknown or evicted ids make a call do nothing.
 * Errors raised while forwarding are caught and printed rather than thrown.
 */
package com.cytavel.ads.reporter

import androidx.collection.LruCache

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.configcenterclient.ConfigCenterManager

import java.util.UUID

object HBSplashTaskSession {

    /**
     * The switch is read once on first use and kept for the life of the process, so later config
     * changes are not seen. A null value or any error while reading counts as enabled. Only the
     * five outcome methods from onTimeout down check it; the record and append methods do not.
     */
    private val hasEnableReport by lazy {
        try {
            ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getBoolean("splash_realtime_keyword_report", true) ?: true
        } catch (exception: Throwable) {
            true
        }
    }

    /**
     * Holds at most five handlers, so starting a sixth session evicts the least recently used
     * handler, and calls for its id then do nothing.
     */
    private val sessionCache = LruCache<String, HBSplashTaskSessionHandler>(5)

    /**
     * 如果每次调用都会覆盖，使用慎重
     */
    @Deprecated("每次调用都会覆盖，使用慎重")
    var sessionId: String = ""
        /**
         * Only resetSessionId writes this field, so it tracks the newest id; handlers for earlier
         * ids stay in the cache until they are evicted.
         */
        private set

    fun resetSessionId(): String {
        val newSessionId = UUID.randomUUID().toString()
        sessionId = newSessionId
        synchronized(sessionCache) {
            sessionCache.put(newSessionId, HBSplashTaskSessionHandler(newSessionId))
        }
        // The returned id is the key that every other method here needs to reach this handler.
        return newSessionId
    }

    fun bindTraceId(sessionId: String, traceId: String?, adUnitID: String, fromPageID: String = "") {
        try {
            TryCatch {
                synchronized(sessionCache) {
                    // Only the lookup runs inside the lock; bindTraceId on the handler runs after
                    // the lock is released, so this lock does not serialize the handler's own
                    // calls.
                    sessionCache.get(sessionId)
                }?.bindTraceId(traceId, adUnitID, fromPageID)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun recodeInvalidDataListByStatus(
        sessionId: String, invalidDataList: List<HBAdCreativeBean>?
    ) {
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.recodeInvalidDataListByStatus(invalidDataList)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun recordTimeInvalidCreativeList(sessionId: String, creatives: List<HBAdCreativeBean>?) {
        // Null or empty lists return before any lookup. recodeInvalidDataListByStatus above has no
        // such check and forwards a null list as it is.
        if (creatives.isNullOrEmpty()) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.recordTimeInvalidCreativeList(creatives)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun recordFrequencyInvalidCreativeList(sessionId: String, creatives: List<HBAdCreativeBean>?) {
        if (creatives.isNullOrEmpty()) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.recordFrequencyInvalidCreativeList(creatives)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun appendMaterialInvalidCreative(sessionId: String, creatives: List<HBAdCreativeBean>?) {
        if (creatives.isNullOrEmpty()) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.appendMaterialInvalidCreative(creatives)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun appendMaterialLowProInvalidCreative(
        sessionId: String, creatives: Set<HBAdCreativeBean>?
    ) {
        // This variant takes a Set, so the handler receives each creative at most once per call.
        if (creatives.isNullOrEmpty()) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.appendMaterialLowProInvalidCreative(creatives)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun appendOtherInvalid(sessionId: String, creative: HBAdCreativeBean?, msg: String) {
        // A null creative is dropped, while msg is passed through unchanged.
        if (creative == null) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.appendOtherInvalid(creative, msg)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun onTimeout(sessionId: String) {
        // When the switch is off, outcome events stop here and never reach the handler, while the
        // record and append methods above still forward.
        if (!hasEnableReport) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.onTimeout()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun onLoadFailed(sessionId: String, code: Int, msg: String) {
        if (!hasEnableReport) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.onLoadFailed(code, msg)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun onReject(sessionId: String, code: Int, msg: String) {
        if (!hasEnableReport) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.onReject(code, msg)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun onRenderFailed(sessionId: String, msg: String) {
        if (!hasEnableReport) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.onRenderFailed(msg)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Nothing in this object removes a handler, even after a final outcome such as render success,
     * so entries leave the cache only through LRU eviction.
     */
    fun onRenderSuccess(sessionId: String) {
        if (!hasEnableReport) return
        try {
            TryCatch {
                synchronized(sessionCache) {
                    sessionCache.get(sessionId)
                }?.onRenderSuccess()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

}

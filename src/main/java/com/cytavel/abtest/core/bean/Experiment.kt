package com.cytavel.abtest.core.bean

import java.io.Serializable

/**
 * One A/B experiment assignment: the version this user is in and its arguments, with what the
 * cache needs (when it was stored, how long it holds, whether it must be fetched fresh).
 */
class Experiment(
    var experimentId: String = "",
    var versionId: String = "",
    var defaultVersion: String? = null,
    var apiTs: Long = 0L,
    var serialNum: String? = null,
    var businessData: Map<String, String>? = null,
    var timeout: Long? = null,
    var source: String? = null,
    var versionArgs: Map<String, String>? = null
) : Serializable {
    var configVersion: String = ""
    var experimentStatus: Int = 0
    var endAppVersion: String? = null
    var splitKeyType: String? = null
    var splitKey: String = ""
    var stageId: String? = null
    /** Sync experiments are fetched fresh on their first use in a run; async ones use the cache. */
    var isSync: Boolean? = null
    var isMetrics: Boolean? = null
    var resultType: String? = null
    var ubtResultType: String? = null
    /** How long the assignment may be served from the cache, in seconds. */
    var cacheExpireTime: String? = null
    var localCacheTime: Long = 0L
    private var expireAt: Long = 0L
    private var localResultType: Int = 0

    /** Where the result handed out came from: 0 network, 1 cache, 3 default. */
    val localExperimentResultType: Int
        get() = localResultType

    fun markResultType(type: Int) {
        localResultType = type
    }

    fun markResultTypeFromCache() {
        markResultType(1)
    }

    /** Turns the cache lifetime into a point in time counted from localCacheTime. */
    fun fixCacheExpireTime() {
        val seconds = cacheExpireTime?.toLongOrNull() ?: 0L
        expireAt = if (seconds > 0L) localCacheTime + seconds * 1000L else 0L
    }

    /** Expired when its cache lifetime has passed, or on a sync experiment's first use in a run. */
    fun isExperimentExpire(firstUse: Boolean): Boolean {
        val now = System.currentTimeMillis()
        return (expireAt in 1 until now) || (firstUse && isSync == true)
    }
}

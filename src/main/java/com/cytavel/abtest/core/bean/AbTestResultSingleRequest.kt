package com.cytavel.abtest.core.bean

/**
 * One experiment asked for: what the cache holds for it and the caller's arguments.
 */
class AbTestResultSingleRequest(
    val experimentId: String,
    val localCacheTime: Long = 0L,
    val experimentVersionId: String = "",
    val expandInfo: Map<String, String>? = null,
    val defaultVersionArgs: Map<String, String>? = null,
    val requestTime: Boolean = false,
    val configVersion: String = ""
) {
    val cacheTime: Long get() = localCacheTime
    val cacheVersion: String get() = experimentVersionId
    val customVariable: Map<String, String>? get() = expandInfo
    val defaultArgs: Map<String, String>? get() = defaultVersionArgs
    /** True on the first request for this experiment in this run. */
    val isNewLoad: Boolean get() = requestTime
}

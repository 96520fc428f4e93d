/*
 * One report entry: a string map plus a millisecond timestamp from mark and a duration from
 * elapsedSince, both -1 until set. The builder methods return this, so calls can be chained.
 */
package com.cytavel.magiccube.v2.reports.session

class SessionInfo(private val sessionId: String) {
    val params: HashMap<String, String> = hashMapOf()
    private var startTime: Long = -1L

    /**
     * 从startTime开始算起的时长，单位毫秒
     * */
    private var duration: Long = -1L

    fun put4(key: String, value: String): SessionInfo {
        params[key] = value
        return this
    }

    fun mark(key: String? = null): SessionInfo {
        startTime = System.currentTimeMillis()
        if (key.isNullOrBlank().not()) {
            put4(key!!, "$startTime")
        }
        return this
    }

    /**
     * Example: if the other entry was marked at 1000 ms and this one at 1300 ms, the duration is
     * 300. If this entry is earlier, or either is unmarked, the duration becomes -1 and nothing is
     * written. A null other entry leaves everything unchanged.
     */
    fun elapsedSince(sessionInfo: SessionInfo?, key: String? = null): SessionInfo {
        if (sessionInfo == null) return this
        duration = if (hasStart() && sessionInfo.hasStart()) {
            if (startTime >= sessionInfo.startTime) {
                startTime - sessionInfo.startTime
            } else -1
        } else -1
        if (key.isNullOrBlank().not() && hasDuration()) {
            put4(key!!, "$duration")
        }
        return this
    }

    private fun hasStart(): Boolean {
        return startTime >= 0
    }

    private fun hasDuration(): Boolean {
        return duration >= 0
    }

    override fun toString(): String {
        return "[$sessionId] $duration \t>> $params"
    }
}

/*
 * A single timed step of a report session. It carries a session id, a string map of business info,
 * a start timestamp and a duration to an earlier step, where -1 marks either value as unset. The
 * builder methods return this, so calls can be chained.
 */
package com.cytavel.rewardad.b.a

class SessionInfo(private val sessionId: String) {
    private val busInfo = HashMap<String, String>()
    private var startTime = -1L
    private var durationMs = -1L

    fun getSessionId() = sessionId

    fun getBusInfo() = busInfo

    fun addInfo(key: String, value: String): SessionInfo {
        busInfo[key] = value
        return this
    }

    fun markStart(startKey: String? = null): SessionInfo {
        // Each call overwrites the start time with the current wall-clock milliseconds.
        startTime = System.currentTimeMillis()
        if (!startKey.isNullOrBlank()) {
            addInfo(startKey, "$startTime")
        }
        return this
    }

    fun durationSince(
        previous: SessionInfo,
        timeKey: String? = null
    ): SessionInfo {
        // A duration is set only when both steps have started and this one is not earlier. For
        // example, starts of 1500 and 1200 give 300, while 1200 and 1500 give -1.
        durationMs = if (hasStart() && previous.hasStart()) {
            if (startTime >= previous.startTime) {
                startTime - previous.startTime
            } else {
                -1L
            }
        } else {
            -1L
        }
        // An unset duration never writes the key, so a -1 value never appears in busInfo.
        if (!timeKey.isNullOrBlank() && hasDuration()) {
            addInfo(timeKey, "$durationMs")
        }
        return this
    }

    private fun hasStart(): Boolean {
        return startTime >= 0
    }

    private fun hasDuration(): Boolean {
        return durationMs >= 0
    }

    override fun toString(): String {
        return "[$sessionId] $durationMs \t>> $busInfo"
    }
}

/*
 * Times work from the moment a tracker is built: logTime writes the elapsed milliseconds to Logcat
 * only in debug mode, and report adds timing fields to the collected params before sending them
 * through EventTracker2.defaultListener.
 */
package com.cytavel.adapter.compose.metrics

import android.util.Log

class PerformanceTracker(private val tag: String = ""){

    companion object {
        const val MODULE_PERFORMANCE_EVENT = "homepage_module_performance"
        const val MODULE_FAILURE_EVENT = "homepage_module_failure"
    }

    private val startTime: Long = System.currentTimeMillis()

    private val params = hashMapOf<String, String>()

    /**
     * Returns this so calls can be chained; a repeated key overwrites the earlier value.
     */
    fun addParam(key: String, value: String): PerformanceTracker {
        params[key] = value
        return this
    }

    fun logTime(msg: String) {
        if (EventTracker2.debugMode) {
            Log.i(tag, msg + " timeUsage:" + (System.currentTimeMillis() - startTime) + "毫秒")
        }
    }

    fun report(eventName: String) {
        // Each of these lines reads the clock separately, so duration and finish time can differ
        // by a millisecond; reporting again overwrites the keys.
        params["totalDuration"] = (System.currentTimeMillis() - startTime).toString()
        params["moduleInitTimestamp"] = startTime.toString()
        params["moduleFinishTimestamp"] = System.currentTimeMillis().toString()
        EventTracker2.defaultListener.invoke(eventName, params)
    }
}

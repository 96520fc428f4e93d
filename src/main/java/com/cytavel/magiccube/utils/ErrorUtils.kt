/*
 * Builds a one-line description of a throwable: its toString() followed directly by at most
 * lineCount stack frames joined with commas, or toString() alone.
 */
package com.cytavel.magiccube.utils

object ErrorUtils {
    fun getTruncatedStackTrace(t: Throwable, lineCount: Int = 3): String {
        return if (lineCount <= 0) t.toString() else try {
            val trace = t.stackTrace
            val elements = ArrayList<StackTraceElement>()
            val cnt = lineCount
            var i = 0
            var length = trace.size - 1
            // Stops at the trace end or after lineCount frames, e.g. lineCount 3 on a 10-frame
            // trace keeps frames 0 to 2.
            while (i <= length && i < cnt) {
                elements.add(trace[i])
                i++
            }
            elements.joinToString(prefix = t.toString())
        } catch (e: Throwable) {
            t.toString()
        }
    }
}

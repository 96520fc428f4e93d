/*
 * Logging helpers that send messages to the engine from EngineHolder. Each one returns early when
 * no engine exists or logging is disabled. Messages come from a lazy lambda or from the params
 * joined by spaces. LegoLog forwards to these top-level functions under one object name.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.EngineHolder

import java.text.SimpleDateFormat

/**
 * lego event logger
 */

fun isLogEnabled(): Boolean {
    // A missing engine counts as disabled.
    return EngineHolder.getEngine()?.isEnabled() ?: false
}

/**
 * 日志打点
 */
fun logLazy(action: () -> String) {
    // The lambda is only called when logging is on, so building the message costs nothing when it
    // is off.
    if (!isLogEnabled()) {
        return
    }
    EngineHolder.getEngine()?.trackEvent("LegoLego", action())
}

/**
 * 带tag的打点
 */
fun logWithTag(tag: String, vararg params: Any?) {
    if (!isLogEnabled()) {
        return
    }
    EngineHolder.getEngine()?.trackEvent(tag, joinParams(params).toString())
}

fun logWarnWithTag(tag: String, vararg params: Any?) {
    if (!isLogEnabled()) {
        return
    }
    // Unlike logWithTag, this goes to trackPoint; logDefault uses trackBasePointSimple with the
    // fixed "LegoLego" tag.
    EngineHolder.getEngine()?.trackPoint(tag, joinParams(params).toString())
}

fun logDefault(vararg params: Any?) {
    if (!isLogEnabled()) {
        return
    }
    EngineHolder.getEngine()?.trackBasePointSimple("LegoLego", joinParams(params).toString())
}

private fun joinParams(params: Array<out Any?>): StringBuilder {
    val builder = StringBuilder()
    params.forEach {
        // Each value, with null printed as "null", is followed by a space: ("a", null, 3) gives "a
        // null 3 ".
        builder.append(it).append(" ")
    }
    return builder
}

fun formatTime(time: Long): String {
    // Zero gives "--"; otherwise the time is shown as HH:mm:ss SSS in local time, using a new
    // formatter on each call.
    return if (time == 0L) "--" else SimpleDateFormat("HH:mm:ss SSS").format(time)
}

/**
 * The log functions above under the LegoLog name that most callers use.
 */
object LegoLog {
    fun isLogEnabled(): Boolean = com.cytavel.library.lego.util.isLogEnabled()

    /**
     * Renames the Java getter to logEnabled() so it doesn't clash with the isLogEnabled()
     * function.
     */
    @get:JvmName("logEnabled")
    val isLogEnabled: Boolean
        get() = com.cytavel.library.lego.util.isLogEnabled()

    fun logLazy(action: () -> String) = com.cytavel.library.lego.util.logLazy(action)

    fun logWithTag(tag: String, vararg params: Any?) = com.cytavel.library.lego.util.logWithTag(tag, *params)

    /**
     * log is another name for logWithTag.
     */
    fun log(tag: String, vararg params: Any?) = com.cytavel.library.lego.util.logWithTag(tag, *params)

    fun logWarnWithTag(tag: String, vararg params: Any?) = com.cytavel.library.lego.util.logWarnWithTag(tag, *params)

    fun logDefault(vararg params: Any?) = com.cytavel.library.lego.util.logDefault(*params)

    fun formatTime(time: Long): String = com.cytavel.library.lego.util.formatTime(time)
}

/*
 * Provides null-tolerant string checks, float parsing with defaults, hex encoding and an
 * exception-catching runner, as top-level functions and through the StringUtils2 object.
 */
package com.cytavel.magiccube.utils

import com.cytavel.magiccube.v2.log.Logger2

fun String?.isNotBlank2(): Boolean {
    return !this.isNullOrBlank()
}

fun ByteArray.toHexString(): String {
    // ByteArray 可直接遍历
    if (this.isEmpty()) {
        return ""
    }
    val sb = StringBuilder()
    this.forEach { byte ->
        // byte & 0xFF
        // 像 java 一样通过的编程方式实现，用转整型加256，再转16进制，再取第二个字符，这样就能保证两位数了
        var hex = ((byte.toInt() and 0xff) + 0x100).toString(16).substring(1)
        sb.append(hex)
    }
    return sb.toString()

}

fun String?.parseFloatOrDefault(default: Float = 0f): Float {
    // Null parses to null inside runCatching, so the elvis supplies default, and text such as
    // "abc" throws and also gives default.
    return runCatching { this?.toFloat() }.getOrDefault(default) ?: default
}

fun String?.parseFloatOrFallback(default: Float = 0f, defaultIfNull: Float = 0f): Float {
    return runCatching {
        // The inline lambda lets return leave the whole function, so null gives defaultIfNull
        // while bad text gives default: ("x", 1f, 2f) returns 1f.
        this?.toFloat() ?: return defaultIfNull
    }.getOrDefault(default)
}

/**
 * Returns Unit when block completes, or null after logging whatever it threw.
 */
internal fun runSafely(block: () -> Unit): Any? {
    return kotlin.runCatching {
        block()
    }.getOrElse {
        Logger2.logThrowable(it)
        null
    }
}

/**
 * The helpers above under the StringUtils2 name that the engine's callers use.
 */
object StringUtils2 {
    fun runSafely(block: () -> Unit): Any? = com.cytavel.magiccube.utils.runSafely(block)

    fun parseFloatOrDefault(value: String?, default: Float = 0f): Float = value.parseFloatOrDefault(default)

    fun parseFloatOrFallback(value: String?, default: Float = 0f, defaultIfNull: Float = 0f): Float =
        value.parseFloatOrFallback(default, defaultIfNull)

    fun hasText(value: String?): Boolean = value.isNotBlank2()

    fun isNotBlank(value: String?): Boolean = value.isNotBlank2()

    /**
     * Unlike the other checks, "  " counts here as having content.
     */
    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    fun hasContent(value: String?): Boolean = value.isNotBlank2()
}

/*
 * Wraps one arbitrary value and converts it on request into text, numbers, booleans, maps or
 * lists. Numeric conversions use a Number directly and otherwise parse the value's text, while
 * container conversions are plain safe casts. Failures give null, or an empty container in the
 * OrEmpty variants.
 */
package com.cytavel.magiccube.v2.data

/**
 * SafeMap：对任意值做“安全解析”封装，避免解析异常导致上层崩溃
 * ------------------------------------------------------------
 * - 提供 asXxx()（可能返回 null）用于“明确容错场景”
 * - 提供 asXxxOrEmpty() 用于“保证非空，避免业务崩溃”
 */

class SafeMap(val value: Any?) {

    /* ---------------- 基础类型转换（可为空） ---------------- */

    fun asString(): String? {
        return value?.toString()
    }

    /**
     * A Number is truncated when needed, and text must parse in full: 3.9 gives 3L, "12" gives
     * 12L, "12px" gives null.
     */
    fun asLong(): Long? = safeCall { if (value is Number) asNumber()?.toLong() else asString()?.toLongOrNull() }

    fun asInt(): Int? = safeCall { if (value is Number) asNumber()?.toInt() else asString()?.toIntOrNull() }

    fun asFloat(): Float? = safeCall { if (value is Number) asNumber()?.toFloat() else asString()?.toFloatOrNull() }

    fun asDouble(): Double? = safeCall   { if (value is Number) asNumber()?.toDouble() else asString()?.toDoubleOrNull() }

    /**
     * Text counts as true only when it equals "true" ignoring case, so "yes" gives false, and null
     * gives null.
     */
    fun asBoolean(): Boolean? = safeCall { if (value is Boolean) value else asString()?.toBoolean() }

    /* ---------------- 容器类型转换（可为空） ---------------- */

    fun asMap(): Map<*, *>? = value as? Map<*, *>

    fun asList(): List<*>? = value as? List<*>

    fun asHashMap(): HashMap<*, *>? = value as? HashMap<*, *>

    fun asMutableMap(): Map<*, *>? = value as? MutableMap<*, *>

    /* ---------------- 带默认值的安全转换 ---------------- */

    fun asMapOrEmpty(): Map<*, *> = asMap() ?: HashMap<Any?, Any?>()

    fun asListOrEmpty(): List<*> = asList() ?: ArrayList<Any?>()

    /* ---------------- 其它 ---------------- */

    private fun asNumber(): Number? = value as? Number



    override fun toString(): String {
        return "<SafeMap:" + value + ">"
    }

    /**
     * 安全执行 block，捕获异常并返回 null。
     */
    private inline fun <T> safeCall( block: () -> T,): T? {
        return try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}

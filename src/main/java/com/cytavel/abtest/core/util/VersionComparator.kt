package com.cytavel.abtest.core.util

/**
 * Compares dotted version names part by part as numbers ("6.10.0" > "6.9.3").
 */
object VersionComparator {
    @JvmStatic
    fun compare(v1: String?, v2: String?): Int {
        val a = v1.orEmpty().split(".")
        val b = v2.orEmpty().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}

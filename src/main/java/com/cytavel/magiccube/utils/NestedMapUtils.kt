/*
 * Writes a value into nested maps along a dot-separated key path, creating or replacing
 * intermediate levels as needed.
 */
package com.cytavel.magiccube.utils

object NestedMapUtils {

    fun putNestedValue(
        orgMap: MutableMap<String, Any?>,
        keyPath: String,
        value: Any?
    ) {
        val keys = keyPath.split(".")
        if (keys.isEmpty()) return

        var current: MutableMap<String, Any?> = orgMap

        keys.forEachIndexed { index, key ->
            val isLast = index == keys.lastIndex
            if (isLast) {
                // 如果旧值也是 MutableMap，且新值也是 Map，就 merge
                val oldValue = current[key]
                // Two maps merge shallowly into the existing map object: keys in value overwrite
                // keys of the same name and the other keys stay. For example, {x=1,y=2} plus {y=3}
                // gives {x=1,y=3}.
                if (oldValue is MutableMap<*, *> && value is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val oldMap = oldValue as MutableMap<Any?, Any?>
                    @Suppress("UNCHECKED_CAST")
                    val newMap = value as Map<Any?, Any?>
                    oldMap.putAll(newMap)
                } else {
                    current[key] = value
                }
            } else {
                // 如果不是 MutableMap 就重新创建一个 HashMap<String, Any?>
                val nextRaw = current[key]
                // A missing or non-map intermediate value is overwritten with a new HashMap, so
                // putNestedValue(m, "a.b", 1) on {a="x"} gives {a={b=1}}.
                current = if (nextRaw !is MutableMap<*, *>) {
                    val newMap: MutableMap<String, Any?> = HashMap()
                    current[key] = newMap
                    newMap
                } else {
                    @Suppress("UNCHECKED_CAST")
                    nextRaw as MutableMap<String, Any?>  // ✅ 强制转成 MutableMap<String, Any?>
                }
            }
        }
    }
}

/*
 * Copies an untyped, possibly null map into a new mutable map, keeping only entries whose key
 * (and, in the second function, also value) is a String; null input yields an empty map.
 */
package com.cytavel.paycommon.util

/**
 * 防止泛型无法识别类型，将其转化为Map<String,Any?>
 */
fun Map<*,*>?.toStringMap(): MutableMap<String, Any?> {
    val map = mutableMapOf<String,Any?>()
    this?.let { originMap ->
        originMap.entries.forEach {
            if (it.key is String){
                map[it.key as String] = it.value
            }
        }
    }
    return  map
}

/**
 * 防止泛型无法识别类型，将其转化为Map<String,String>
 */
fun Map<*,*>?.toStringKeyAndValueMap(): MutableMap<String, String> {
    val map = mutableMapOf<String,String>()
    this?.let { originMap ->
        originMap.entries.forEach {
            // A null value fails the String check, so null-valued entries are dropped here, while
            // toStringMap keeps them.
            if (it.key is String && it.value is String){
                map[it.key as String] = it.value as String
            }
        }
    }
    return  map
}

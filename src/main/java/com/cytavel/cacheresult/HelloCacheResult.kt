package com.cytavel.cacheresult

/** A cache call's reply to the cross-end side: code (0 = success), message and data. */
data class HelloCacheResult(
    val code: Int = 0,
    val msg: String = "",
    val data: Any? = null
) {
    fun toMap(): Map<String, Any?> = mapOf("code" to code, "msg" to msg, "data" to data)
}

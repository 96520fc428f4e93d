package com.cytavel.allpay.utils

object ResultUtils {

    /**
     * 结果 map 为空时给出空 map，便于按 key 取值
     */
    @JvmStatic
    fun unwrap(result: Map<*, *>?): Map<*, *> = result ?: emptyMap<Any, Any>()
}

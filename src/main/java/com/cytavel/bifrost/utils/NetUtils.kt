/*
 * Parses and rebuilds URL query strings as plain key/value maps, with no percent-decoding or
 * encoding.
 */
package com.cytavel.bifrost.utils

import android.text.TextUtils

object NetUtils {

    fun appendUrlParams(url: String, appendParams: HashMap<String, String>): String {
        try {
            // Only a URL with exactly one "?" has its query parsed. For "a?x=1?y", split gives
            // three parts, so the old query is dropped and the result starts from "a".
            val splitParamsUrl = url.split("?")
            val paramMap = HashMap<String, String>()
            if (splitParamsUrl.size == 2) {
                // url存在参数
                val split = splitParamsUrl[1].split("&")
                split.forEach {
                    val kv = it.split("=", limit = 2)
                    // A pair without "=" is kept with an empty value; empty pairs are skipped.
                    if (it.isNotEmpty()) paramMap[kv[0]] = kv.getOrElse(1) { "" }
                }
            }
            val sb = StringBuilder(splitParamsUrl[0])
            appendParams.forEach {
                // Appended values overwrite existing keys of the same name. The output order
                // follows HashMap iteration, not the original order, so "p?a=1" plus b=2 may give
                // "p?b=2&a=1".
                paramMap.set(it.key, it.value)
            }
            var isFirst = true
            paramMap.forEach {
                if (isFirst) {
                    sb.append("?")
                    isFirst = false
                } else {
                    sb.append("&")
                }
                sb.append("${it.key}=${it.value}")
            }
            return sb.toString()
        } catch (e: Exception) {
            return url
        }
    }

    /**
     * Parses the query the same way as appendUrlParams. An empty URL, or one without exactly one
     * "?", yields an empty map, and "k" with no "=" maps to "".
     */
    fun getUrlParams(url: String): Map<String, String> {
        val paramMap = HashMap<String, String>()
        try {
            if (TextUtils.isEmpty(url)) return paramMap
            val splitParamsUrl = url.split("?")
            if (splitParamsUrl.size == 2) {
                // url存在参数
                val split = splitParamsUrl[1].split("&")
                split.forEach {
                    val kv = it.split("=", limit = 2)
                    if (it.isNotEmpty()) paramMap[kv[0]] = kv.getOrElse(1) { "" }
                }
            }
        } catch (e: Exception) {
        }
        return paramMap
    }
}

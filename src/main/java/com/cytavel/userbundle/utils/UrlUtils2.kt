/*
 * Reads and rewrites URL query strings. appendQueryParams merges the existing pairs with new ones,
 * where a new value replaces an old one under the same key, and then rebuilds the query.
 * parseQueryParams splits the raw string, while parseUriQueryParams goes through Android's Uri,
 * which decodes the values. fixUrlSeparator adds a missing ?. The other three methods catch
 * exceptions and return the input URL or the map built so far.
 */
package com.cytavel.userbundle.utils

import android.net.Uri
import android.text.TextUtils

object UrlUtils2 {
    fun appendQueryParams(
        url: String,
        appendParams: HashMap<String?, String?>
    ): String {
        try {
            // With more than one ?, arr has over two parts, so the old query is dropped and only
            // arr[0] plus the appended pairs remain; a #fragment stays inside the last value.
            val arr = url.split("?")
            val tempParam: HashMap<String?, String?> = HashMap()
            if (arr.size == 2) {
                val oldParam = arr[1]
                val params = oldParam.split("&")
                for (s in params) {
                    if (s.isEmpty()) continue
                    val param = s.split("=", limit = 2)
                    // A pair without "=" keeps its name with an empty value.
                    tempParam[param[0]] = param.getOrElse(1) { "" }
                }
            }
            val sb: StringBuilder =
                StringBuilder(arr[0])
            for (key in appendParams.keys) {
                tempParam[key] = appendParams[key]
            }
            var limit = true
            // HashMap order is unspecified, so the pairs can come out in a different order than
            // they went in, and a null value prints as the text null.
            for (key in tempParam.keys) {
                if (limit) {
                    sb.append("?")
                    limit = false
                } else {
                    sb.append("&")
                }
                sb.append(key + "=" + tempParam[key])
            }
            return sb.toString()
        } catch (e: java.lang.Exception) {
        }
        return url
    }

    fun parseQueryParams(url: String): Map<String, String> {
        val maps: HashMap<String, String> = HashMap()
        try {
            if (TextUtils.isEmpty(url)) {
                return maps
            }
            val arr = url.split("?")
            // A URL with no ? or with several of them returns an empty map.
            if (arr.size != 2) {
                return maps
            }
            val param = arr[1].split("&")
            for (s in param) {
                val p = s.split("=", limit = 2)
                // A pair without "=" is stored with an empty value.
                maps[p[0]] = p.getOrElse(1) { "" }
            }
        } catch (e: java.lang.Exception) {
            //数组越界
        }
        return maps
    }

    fun parseUriQueryParams(url: String): HashMap<String, String> {
        val maps: HashMap<String, String> =
            HashMap()
        try {
            val uri: Uri = Uri.parse(url)
            val queryParameterNames =
                uri.queryParameterNames ?: return maps
            for (name in queryParameterNames) {
                if (name.isEmpty()) {
                    continue
                }
                val queryParameter = uri.getQueryParameter(name) ?: continue
                maps[name] = queryParameter
            }
        } catch (t: java.lang.Exception) {
        }
        return maps
    }

    /**
     * 修复缺少问号的参数链接
     * 链接带有 :// 且含 & 却没有 ? 时,把第一个 & 换成 ?
     */
    fun fixUrlSeparator(url: String): String {
        return if (url.contains("://") && url.contains("&") && !url.contains("?")) {
            url.replaceFirst("&", "?")
        } else url
    }
}

/*
 * Reads query parameters from an android Uri. A null Uri, a blank key, Uri.EMPTY or a failing
 * lookup yields the default value or an empty map instead of throwing.
 */
package com.cytavel.library.lego.util

import android.net.Uri

import java.util.HashMap

/**
 * 获取URL参数
 *
 * @param uri URL
 * @param key key
 */
fun getQueryParam(uri: Uri?, key: String?, default: String = ""): String {
    if (uri == null) {
        return default
    }
    // A null or blank key returns the default without looking at the Uri.
    if (key.isNullOrBlank()) {
        return default
    }
    try {
        // A missing parameter gives the default. Exceptions, such as the one Uri throws for
        // non-hierarchical URIs, are swallowed and also give the default.
        return uri.getQueryParameter(key) ?: default
    } catch (e: Exception) {

    }
    return default
}

/**
 * 获取Query中的参数
 * query.xx=yy
 */
@Deprecated("此方法不方便扩展参数，请使用getHashParamValues()")
fun getQueryParams(uri: Uri?): Map<String, String> {
    val map = HashMap<String, String>()
    if (uri == null) {
        return map
    }
    try {
        if (Uri.EMPTY == uri) {
            return map
        }
        val params = uri.queryParameterNames
        for (param in params) {
            // Each value comes from getQueryParam, so a repeated name keeps its first value.
            map[param] = getQueryParam(uri, param)
        }
    } catch (e: Exception) {
    }

    return map
}

/**
 * Works like getQueryParams, but returns a HashMap and prints the stack trace on failure.
 */
fun getQueryParamsLogged(uri: Uri?): HashMap<String, String> {
    val map = HashMap<String, String>()
    if (uri == null) {
        return map
    }
    try {
        if (Uri.EMPTY == uri) {
            return map
        }
        val params = uri.queryParameterNames
        for (param in params) {
            map[param] = getQueryParam(uri, param)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return map

}

/*
 * Re-parses the string as a Uri and appends an encoded key=value pair. A null value leaves the
 * query unchanged.
 */
package com.cytavel.platform.balance.util

import android.net.Uri

fun String.appendQueryParam(key: String, value: String?): String {
    val uriBuilder = Uri.parse(this).buildUpon()
    if (value != null) {
        uriBuilder.appendQueryParameter(key, value)
    }
    return uriBuilder.toString()
}

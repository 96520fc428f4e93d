/*
 * Reads query parameters from an Intent's data URI, returning null, or the given default, when the
 * Intent has no data URI.
 */
package com.cytavel.router.intent

import android.content.Intent

object IntentQueryHelper {

    @JvmStatic
    fun getQueryParameter(intent: Intent, key: String): String? {
        return intent.data?.getQueryParameter(key)
    }

    @JvmStatic
    fun getBooleanQueryParameter(intent: Intent, key: String, defaultValue: Boolean = false): Boolean {
        return intent.data?.getBooleanQueryParameter(key, defaultValue) ?: defaultValue
    }
}

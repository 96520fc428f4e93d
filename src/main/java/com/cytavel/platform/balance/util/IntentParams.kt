/*
 * Reads launch parameters from an Intent's extras first, then from its data URI query string.
 */
package com.cytavel.platform.balance.util

import android.content.Intent

object IntentParams {
fun getStringParam(intent: Intent?, key: String): String? {
    if (intent == null) {
        return null
    }
    val value = intent.getStringExtra(key)
    // An empty extra counts as missing, so the query parameter wins.
    return if (value.isNullOrEmpty()) {
        intent.data?.getQueryParameter(key)
    } else {
        value
    }
}

fun getIntParam(intent: Intent?, key: String): Int? {
    if (intent == null) {
        return null
    }
    // Int.MIN_VALUE marks an absent extra; hasExtra keeps a real MIN_VALUE extra. Otherwise a
    // query value is parsed, and non-numeric text gives null.
    return intent.getIntExtra(key, Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE || intent.hasExtra(key) }
        ?: intent.data?.getQueryParameter(key)?.toIntOrNull()
}
}

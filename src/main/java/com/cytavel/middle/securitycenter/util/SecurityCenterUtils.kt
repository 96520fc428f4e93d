package com.cytavel.middle.securitycenter.util

/** Helpers for security-centre answers. */
object SecurityCenterUtils {
    /**
     * The emergency contacts come back as JSON text, sometimes as one quoted JSON string; this
     * gives the JSON itself (an empty list for no text).
     */
    fun convertResult(result: String?): String {
        val text = result?.trim().orEmpty()
        if (text.isEmpty()) return "[]"
        if (text.length >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return org.json.JSONTokener(text).nextValue().toString()
        }
        return text
    }
}

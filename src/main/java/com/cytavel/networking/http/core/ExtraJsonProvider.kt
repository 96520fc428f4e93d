package com.cytavel.networking.http.core

import org.json.JSONObject

/**
 * Supplies extra fields merged into every request body; null adds nothing.
 */
interface ExtraJsonProvider {
    fun getExtraJson(): JSONObject?

    fun getExtensionBody(): JSONObject? = getExtraJson()
}

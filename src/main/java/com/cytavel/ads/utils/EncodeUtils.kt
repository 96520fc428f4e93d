package com.cytavel.ads.utils

import java.net.URLEncoder

object EncodeUtils {

    /**
     * UTF-8 URL encoding; null or failing input gives an empty string.
     */
    fun urlEncode(input: String?): String = try {
        if (input.isNullOrEmpty()) "" else URLEncoder.encode(input, "UTF-8")
    } catch (e: Exception) {
        ""
    }
}

package com.cytavel.ads.utils

import java.security.MessageDigest

/**
 * Hex digests of strings (upper case); a null or empty input gives null.
 */
object EncryptUtils {

    fun encryptMD5ToString(data: String?): String? = digest(data, "MD5")

    fun encryptSHA1ToString(data: String?): String? = digest(data, "SHA-1")

    private fun digest(data: String?, algorithm: String): String? {
        if (data.isNullOrEmpty()) return null
        return try {
            MessageDigest.getInstance(algorithm).digest(data.toByteArray())
                .joinToString("") { "%02X".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}

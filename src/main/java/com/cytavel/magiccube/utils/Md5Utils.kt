package com.cytavel.magiccube.utils

import java.security.MessageDigest

/**
 * MD5 digests as lower-case hex, used for script names and cache keys.
 */
object Md5Utils {

    fun md5(text: String?): String {
        val bytes = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        return bytes.toHexString()
    }

    fun hash(text: String?): String = md5(text)

    fun md5Key(vararg parts: String?): String = md5(parts.joinToString("|"))
}

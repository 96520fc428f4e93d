package com.cytavel.middle.securitycenter.util

/** Texts put into security-centre reports. */
object JsonUtils2 {
    /** The text encrypted with the security centre's key; null when it cannot be encrypted. */
    @JvmStatic
    fun encrypt(text: String?): String? = try {
        EncryptUtil.ec(text ?: "")
    } catch (e: Exception) {
        null
    }
}

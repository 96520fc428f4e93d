package com.cytavel.middle.securitycenter.util

/** The emergency-contact list's encryption: the security centre's [EncryptUtil]. */
object CryptoUtils {
    @JvmStatic
    fun encrypt(text: String): String = EncryptUtil.ec(text)
}

package com.cytavel.securitykit.encrypt

import android.util.Base64
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Hashing and RSA encryption of texts sent to the server.
 */
object CryptoUtils {

    /** SHA-256 of the UTF-8 text, as lower-case hex. */
    @JvmStatic
    fun getSHA256(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** RSA (PKCS#1 padding) with the Base64 X.509 public key; the result is Base64. */
    @JvmStatic
    fun encrypt(text: String, publicKey: String): String {
        val keySpec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))
        val key = KeyFactory.getInstance("RSA").generatePublic(keySpec)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}

package com.cytavel.middle.securitycenter.util

import android.util.Base64
import com.cytavel.configcenterclient.ConfigCenterManager
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts what the security centre sends about the user (the emergency contacts, ids in reports)
 * with the server's RSA public key. The key is not in the app's code: it comes from the
 * configuration centre ("security_center_public_key" of the Platform module, Base64 X.509) unless
 * set here ([publicKey]); without one nothing can be encrypted.
 */
object EncryptUtil {

    @JvmStatic
    var publicKey: String? = null
        get() = field ?: runCatching {
            ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("security_center_public_key", null)
        }.getOrNull()?.takeIf { it.isNotEmpty() }

    /**
     * RSA/ECB/PKCS1 over the UTF-8 text, block by block (key size less 11 bytes each), the blocks'
     * cipher text joined and Base64 encoded. Throws IllegalStateException when no key is set.
     */
    @JvmStatic
    fun ec(text: String): String {
        val keyText = publicKey ?: throw IllegalStateException("no security-centre key configured")
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT))) as RSAPublicKey
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val block = (key.modulus.bitLength() + 7) / 8 - 11
        val data = text.toByteArray(Charsets.UTF_8)
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < data.size) {
            val length = minOf(block, data.size - offset)
            out.write(cipher.doFinal(data, offset, length))
            offset += length
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}

/*
 * Signs and encrypts request data. Signing goes to a NativeSigner built from the asset manager,
 * and signRequest adds a timestamp and a fresh nonce so each signed string differs. Encryption and
 * decryption take an AES key from the l class, choosing mode 0 for release builds and 1 otherwise,
 * and run AES/CBC/PKCS5Padding with that key also used as the IV. Every failure in the public
 * methods is printed and rethrown as IOException.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager
import android.util.Base64
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * 请求加解密
 */
class RequestCrypto(assetManager: AssetManager, private val isRelease: Boolean) : Crypto, Signable {

    /**
     * Defaults to the non-release key mode.
     */
    constructor(assetManager: AssetManager) : this(assetManager, false)

    private val sign: NativeSigner = NativeSigner(assetManager)

    /**
     * 数据签名
     */
    fun signRequest(string: String): Map<String, String> {
        val timestamp = System.currentTimeMillis()
        val nonce = UUID.randomUUID().toString()
        val params = HashMap<String, String>()
        params["chaos"] = "true"
        params["timestamp"] = timestamp.toString()
        params["nonce"] = nonce
        // With string "abc" and timestamp 1000, the signed text is "abc1000" followed by the
        // nonce.
        params["signature"] = sign("$string$timestamp$nonce")
        return params
    }

    /**
     * 数据签名
     *
     * @param string 原始字符串
     *
     * @return 签名的值
     */
    override fun sign(string: String): String {
        return try {
            // Any signer failure is logged and rethrown as IOException, so callers handle a single
            // exception type.
            sign.sign(string)
        } catch (e: Exception) {
            e.printStackTrace()
            throw IOException(e)
        }
    }

    /**
     * 数据签名
     *
     * @param jsonObj 原始jsonObj
     *
     * @return 签名的值
     */
    override fun sign(jsonObj: JSONObject): String {
        // The signature depends on the key order JSONObject produces in toString.
        return sign(jsonObj.toString())
    }

    /**
     * 数据加密
     *
     * @param src 原始内容
     */
    override fun encrypt(src: String): String {
        return try {
            // The key comes from l.encrypt here but from l.decrypt in decrypt, so both must yield
            // the same bytes for a round trip to work.
            val key = String(
                l.encrypt("".toByteArray(), if (isRelease) 0 else 1)
            )
            Base64.encodeToString(genAES(src, key), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            throw IOException(e)
        }
    }

    /**
     * 数据解密
     *
     * @param src 原始内容
     */
    override fun decrypt(src: String): String {
        return try {
            val key =
                String(
                    l.decrypt(
                        "".toByteArray(), if (isRelease) 0 else 1
                    )
                )
            String(decodeAES(Base64.decode(src, Base64.DEFAULT), key))
        } catch (e: Exception) {
            e.printStackTrace()
            throw IOException(e)
        }
    }

    /**
     * 将data和Key进行AES/CBC/PKCS5Padding加密操作。IV为Key
     *
     * @param data 源数据
     * @param key  秘钥Key
     */
    private fun genAES(data: String, key: String): ByteArray {
        try {
            val kspec = SecretKeySpec(key.toByteArray(), "AES")
            // The key bytes double as the IV, so the key must be exactly 16 bytes; other lengths
            // fail in cipher.init.
            val ivspec = IvParameterSpec(key.toByteArray())
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, kspec, ivspec)
            return cipher.doFinal(data.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw e
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * 将data和Key进行AES/CBC/PKCS5Padding解密操作。IV为Key
     *
     * @param data 源数据
     * @param key  秘钥Key
     */
    private fun decodeAES(data: ByteArray, key: String): ByteArray {
        try {
            val kspec = SecretKeySpec(key.toByteArray(), "AES")
            val ivspec = IvParameterSpec(key.toByteArray())
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, kspec, ivspec)
            return cipher.doFinal(data)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw e
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            throw e
        }
    }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, using the password's UTF-8
 * bytes as both key and IV. The ciphertext travels as Base64 without line breaks, and decrypt
 * reverses encrypt exactly with the same password. Any failure is printed and rethrown as
 * IOException.
 */
package com.cytavel.networking.crypto.utils

import android.util.Base64

import java.io.IOException
import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES加密/解密
 */
class AesCipher {
    companion object {
        fun encrypt(content: String, password: String): String {
            return try {
                val key = SecretKeySpec(password.toByteArray(), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val byteContent = content.toByteArray(charset("utf-8"))
                // The password bytes also serve as the IV, which CBC requires to be 16 bytes, so a
                // password of any other byte length makes init throw and the call ends in
                // IOException.
                val iv = IvParameterSpec(password.toByteArray())
                cipher.init(Cipher.ENCRYPT_MODE, key, iv)
                val result = Base64.encodeToString(
                    cipher.doFinal(byteContent),
                    Base64.NO_WRAP
                )
                result
            } catch (e: Exception) {
                e.printStackTrace()
                throw IOException(e)
            }
        }

        fun decrypt(content: String, password: String): String {
            return try {
                val key = SecretKeySpec(password.toByteArray(), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val result = Base64.decode(content, Base64.NO_WRAP)
                val iv = IvParameterSpec(password.toByteArray())
                cipher.init(Cipher.DECRYPT_MODE, key, iv)
                val decryptedBytes = cipher.doFinal(result)
                String(decryptedBytes, Charset.forName("utf-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                throw IOException(e)
            }
        }
    }
}

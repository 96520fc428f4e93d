package com.cytavel.hotfix.digest

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Digests of patch files.
 */
object DigestUtils {

    /** The file's MD5 as lower-case hex; empty when the file cannot be read. */
    @JvmStatic
    fun md5File(path: String): String {
        val file = File(path)
        if (!file.isFile) return ""
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    digest.update(buffer, 0, n)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }
}

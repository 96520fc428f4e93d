package com.cytavel.library.encrypt

/**
 * 加解密
 */
interface Crypto {
    fun encrypt(src: String): String

    fun decrypt(src: String): String
}

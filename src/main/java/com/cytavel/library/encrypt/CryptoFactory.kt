package com.cytavel.library.encrypt

/**
 * 加解密工厂
 */
interface CryptoFactory {
    fun createCrypto(key: String): Crypto
}

/*
 * Factory that hands back an Rc4Crypto built on the given key.
 */
package com.cytavel.library.encrypt

/**
 * 默认的加解密工厂
 *
 */
class DefaultCryptoFactory : CryptoFactory {
    override fun createCrypto(key: String): Crypto {
        //使用默认的rc4加密方式
        return Rc4Crypto(key)
    }
}

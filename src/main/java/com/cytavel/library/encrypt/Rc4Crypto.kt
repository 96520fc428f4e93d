/*
 * Encrypts by Base64-encoding the UTF-8 bytes, RC4-transforming that text, then Base64-encoding
 * again; decrypt hands off to Rc4Codec.
 */
package com.cytavel.library.encrypt

import android.util.Base64

/**
 * rc4加密方式
 *
 */
class Rc4Crypto(private val key: String) : Crypto {
    override fun encrypt(src: String): String {
        return Base64.encodeToString(
            Rc4Codec.transform(
                key, Base64.encodeToString(
                    src.toByteArray(), Base64.DEFAULT
                )
            ).toByteArray(), Base64.DEFAULT
        )
    }

    override fun decrypt(src: String): String {
        return Rc4Codec.decrypt(key, src)
    }
}

/*
 * Symmetric RC4-style stream transform over strings, plus a decrypt pipeline that undoes the
 * Base64 wrapping of Rc4Crypto.encrypt.
 */
package com.cytavel.library.encrypt

import android.util.Base64

object Rc4Codec {

    fun decrypt(key: String, data: String): String {
        // Reverses Rc4Crypto.encrypt: Base64-decode without padding, run the transform, then
        // Base64-decode that result into the plain text.
        return String(
            Base64.decode(
                transform(
                    key, String(
                        Base64.decode(
                            data, Base64.NO_PADDING
                        )
                    )
                ), Base64.DEFAULT
            )
        )
    }

    /**
     * Applying transform twice with the same key restores the input, since each char is XORed with
     * the same keystream value at its position.
     */
    fun transform(key: String, str: String): String {

        val s = IntArray(256)
        var sb = StringBuilder()

        for (i in 0..255)
            s[i] = i
        var j = 0
        for (i in 0..255) {
            // Key scheduling step: for key "ab", i=0 gives j=(0+0+97)%256=97, so s[0] and s[97]
            // are swapped.
            j = (j + s[i] + key[i % key.length].toInt()) % 256
            val tmp = s[i]
            s[i] = s[j]
            s[j] = tmp
        }
        var x = 0
        var y = 0

        var i = 0
        while (i < str.length) {
            x++
            x %= 256
            y = (y + s[x]) % 256
            val tmp = s[x]
            s[x] = s[y]
            s[y] = tmp
            val ks = s[(s[x] + s[y]) % 256]
            sb.append(fromCodePoint(str[i].toInt() xor ks))
            i++
        }
        return sb.toString()
    }

    private fun fromCodePoint(i: Int): String {
        return String(Character.toChars(i))
    }
}

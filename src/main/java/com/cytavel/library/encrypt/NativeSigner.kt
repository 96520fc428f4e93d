package com.cytavel.library.encrypt

import android.content.res.AssetManager

/**
 * Signs with the native library: the signature of a string is what native-lib derives from its
 * bytes together with the app's assets.
 */
class NativeSigner(private val assetManager: AssetManager) {
    fun sign(string: String): String {
        return String(l.deriveKey(string.toByteArray(), assetManager))
    }
}

/*
 * Binds three external functions from native-lib, loaded once in the companion init before any
 * call, and exposes them through named static wrappers.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager
import kotlin.jvm.JvmStatic

class l {

    companion object {

        init {
            System.loadLibrary("native-lib")
        }

        // 以下方法由 native-lib 实现，类名与方法名不可更改
        @JvmStatic
        external fun m(data: ByteArray, mode: Int): ByteArray

        @JvmStatic
        external fun s(
            data: ByteArray, assetManager: AssetManager
        ): ByteArray

        @JvmStatic
        external fun d(src: ByteArray, mode: Int): ByteArray

        /**
         * Forwards straight to m; RequestCrypto passes mode 0 for release builds and 1 otherwise.
         */
        @JvmStatic
        fun encrypt(data: ByteArray, mode: Int): ByteArray {
            return m(data, mode)
        }

        @JvmStatic
        fun deriveKey(data: ByteArray, assetManager: AssetManager): ByteArray {
            return s(data, assetManager)
        }

        @JvmStatic
        fun decrypt(src: ByteArray, mode: Int): ByteArray {
            return d(src, mode)
        }
    }

}

package com.cytavel.deviceinfo.util

import android.content.Context

/**
 * Reads the OAID SDK's certificate: one downloaded into the app's files, or the one shipped in
 * the assets. Null when there is none.
 */
object CertFileReader {
    @JvmStatic
    fun read(context: Context?, fileName: String): String? {
        val file = java.io.File(context?.filesDir ?: return null, fileName)
        return if (file.isFile) file.readText() else null
    }

    @JvmStatic
    fun readAsset(context: Context?, fileName: String): String? = try {
        context?.assets?.open(fileName)?.bufferedReader()?.use { it.readText() }
    } catch (e: java.io.IOException) {
        null
    }
}

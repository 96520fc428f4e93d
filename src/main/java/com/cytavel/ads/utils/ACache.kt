package com.cytavel.ads.utils

import android.content.Context
import java.io.File

/**
 * A small string cache kept as files under the app's cache directory, one folder per name.
 */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: String?) {
        val file = File(dir, key.hashCode().toString())
        if (value == null) {
            file.delete()
        } else {
            dir.mkdirs()
            file.writeText(value)
        }
    }

    fun getAsString(key: String): String? {
        val file = File(dir, key.hashCode().toString())
        return if (file.exists()) file.readText() else null
    }

    fun remove(key: String): Boolean = File(dir, key.hashCode().toString()).delete()

    companion object {
        @JvmStatic
        fun get(context: Context, cacheName: String = "ACache"): ACache =
            ACache(File(context.cacheDir, cacheName))
    }
}

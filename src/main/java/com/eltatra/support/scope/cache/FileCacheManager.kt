/*
 * Caches downloaded files under the app cache directory, naming each file from its URL. The single
 * shared instance needs init with a context before loading, since init sets cacheDir. Both
 * loadText and loadFile build the name with toCacheFileName and read the file if it exists;
 * otherwise they download it through ImageLoader first.
 */
package com.eltatra.support.scope.cache

import android.content.Context
import android.net.Uri
import android.util.Log
import com.eltatra.support.scope.image.ImageLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FileCacheManager {
    var context: Context? = null

    var cacheDir: File? = null

    companion object {
        /**
         * Created eagerly, and getInstance always returns this same object.
         */
        private val instance = FileCacheManager()

        fun getInstance() = instance
    }

    fun init(context: Context?) {
        // Only the first call that sets a context takes effect, and later calls return at once
        // even with a different context; a null context leaves both fields unset.
        if (this.context != null) return
        context?.let {
            // Keeps the application context, so the stored reference is not tied to the lifetime
            // of the caller's context.
            this.context = context.applicationContext
            cacheDir = File(context.cacheDir, "rover/download/")
            cacheDir?.let {
                if (!it.exists()) it.mkdirs()
            }
        }
    }

    /**
     * Suspends while downloading; if the file still does not exist afterwards, the result is an
     * empty string instead of an error.
     */
    suspend fun loadText(url: String): String {
        val fileName = toCacheFileName(url)
        val file = File(cacheDir, fileName)
        return if (file.exists()) {
            Log.d("rover1", "$url is cached")
            file.readText()
        } else {
            Log.d("rover1", "$url is not cached, try to download now")
            ImageLoader.downloadFile(url, file)
            if (file.exists()) file.readText() else ""
        }
    }

    /**
     * 读取文件
     *
     * @param url      文件地址
     */
    fun loadFile(url: String, callback: (String, File) -> Unit) {
        // When cached, the callback runs at once on the calling thread; otherwise the download
        // runs in a background coroutine and the callback is then posted to the main thread with
        // the same file, whether or not it now exists.
        val fileName = toCacheFileName(url)
        val file = File(cacheDir, fileName)
        if (file.exists()) {
            Log.d("rover", "$url is cached")
            callback(url, file)
        } else {
            Log.d("rover", "$url is not cached, try to download now")
            GlobalScope.launch { // 在后台启动一个新的协程并继续
                ImageLoader.downloadFile(url, file)
                GlobalScope.launch(Dispatchers.Main) { // 在主线程启动协程
                    callback(url, file)
                }
            }
        }
    }

    fun toCacheFileName(url: String): String? {
        return try {
            var fileName = ""
            val uri = Uri.parse(url)
            uri.pathSegments?.forEach {
                fileName += it
            }
            ImageLoader.md5(url) + "_" + fileName
        } catch (e: Exception) {
            null
        }
    }
}

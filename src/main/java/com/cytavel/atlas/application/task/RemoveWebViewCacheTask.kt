/*
 * A startup task that clears the WebView's stored data at most once, using a boolean in the
 * "sp_hello_bike_app" preferences as the marker. On the first activation it only sets the marker,
 * so a fresh install never clears anything. On later launches, if the marker is unset, it logs,
 * runs WebViewCacheCleaner.clearWebViewCache() and then sets the marker. The marker is set even
 * when clearing throws or is skipped because the SDK is below N, so the clean is never retried.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.os.Build
import com.cytavel.atlas.utils.AppStartConfigApplier
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.startup.AppContextHolder
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.inter.ITaskPriority
import com.cytavel.startup.v2.task.inter.Priority
import java.io.File

class RemoveWebViewCacheTask : Task() , ITaskPriority{

    companion object {
        private const val HAS_DELETED_WEBVIEW_CACHE = "hasDeletedWebViewCache"
    }

    override fun getPriority(): Priority = Priority.High

    override fun run() {
        // A first activation has no old WebView data, so the task records the clean as done
        // without deleting anything.
        if (AppStartConfigApplier.isFirstActive(AppContextHolder.getApplication())) {
            setDeletedWebViewCache()
            return
        }
        if (!hasDeletedWebViewCache()) {
            WebViewCacheCleaner.log("delete isSuccessDelete:\u5f00\u59cb\u6267\u884c\u5220\u9664")
            WebViewCacheCleaner.clearWebViewCache()
            // This runs after the clear whatever its outcome, because clearWebViewCache catches
            // its own exceptions and always returns normally.
            setDeletedWebViewCache()
        }
    }

    private fun hasDeletedWebViewCache(): Boolean {
        // This read and the write below must use the same preferences file and key, or the marker
        // is never seen and the clean repeats.
        val sp = AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        return sp.getBoolean(HAS_DELETED_WEBVIEW_CACHE, false)
    }
    private fun setDeletedWebViewCache() {
        val sp = AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        sp.edit().putBoolean(HAS_DELETED_WEBVIEW_CACHE, true).apply()
    }

    object WebViewCacheCleaner {
        private const val CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs"

        private const val WEBVIEW_DIR_NAME = "app_webview"
        private const val U4_WEBVIEW_DIR_NAME = "app_u4_webview"
        @Suppress("unused")
        private const val H5_CONTAINER_DIR_NAME = "app_h5container"

        @Suppress("unused")
        private const val GPU_CACHE_DIR_NAME = "GPUCache"

        fun clearWebViewCache() {
            // Context.getDataDir() exists only from API 24 (N), so older devices return here
            // without deleting anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return
            }

            try {
                val context = AppContextHolder.getApplication()

                // 删除 Chromium SharedPreferences
                context.getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply()

                // Both paths are built under the app's private data directory, for example
                // <dataDir>/app_webview and <dataDir>/app_u4_webview.
                val webviewDirFile = File(context.dataDir.toString() + File.separator + WEBVIEW_DIR_NAME)
                val webviewU4DirFile = File(context.dataDir.toString() + File.separator + U4_WEBVIEW_DIR_NAME)

                // 删除目录
                deleteRecursive(webviewDirFile)
                deleteRecursive(webviewU4DirFile)

            } catch (e: Exception) {
                log(e.message)
            }
        }

        /**
         * Deletion is depth-first: a directory's children are removed before the directory itself,
         * because File.delete() fails on a non-empty directory. A path that does not exist is not
         * a directory, so delete() just returns false and that result is logged.
         */
        private fun deleteRecursive(file: File) {
            if (file.isDirectory) {
                for (fileName in file.listFiles()) {
                    deleteRecursive(fileName)
                }
            }

            val isSuccessDelete = file.delete()
            log("delete isSuccessDelete: $isSuccessDelete fileName: $file")
        }

        /**
         * Every message from this cleaner goes to the same log tag, including the exception
         * message, which may be null.
         */
        fun log(message: String?) {
            Logger2.info("Abi64WebViewCompat", message)
        }
    }

}

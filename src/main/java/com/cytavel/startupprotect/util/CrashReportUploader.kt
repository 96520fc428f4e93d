package com.cytavel.startupprotect.util

import android.content.Context
import java.io.File

/**
 * Keeps start-up crash reports as text files in the app's crash folder, where the debug safe-mode
 * screen lists them.
 */
object CrashReportUploader {

    @JvmStatic
    fun getCrashDir(context: Context): File {
        return File(context.filesDir, "startup_crash")
    }

    /**
     * A new file in the crash folder, named by the time.
     */
    @JvmStatic
    fun getUploadPath(context: Context): String {
        return File(getCrashDir(context), "crash_${System.currentTimeMillis()}.log").absolutePath
    }

    @JvmStatic
    fun upload(info: String, path: String) {
        try {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.writeText(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

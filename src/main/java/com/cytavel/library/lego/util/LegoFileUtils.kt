package com.cytavel.library.lego.util

import android.content.Context
import java.io.File

/**
 * Files of the lego page cache, all in one directory under the app's files dir.
 */
object LegoFileUtils {
    private const val DIR_NAME = "lego"

    /**
     * The cache directory, made when missing.
     */
    fun getDir(context: Context): File {
        val dir = File(context.filesDir, DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun delete(file: File): Boolean {
        return !file.exists() || file.delete()
    }

    /**
     * Makes the parent directory and an empty file; false when the file can't be written.
     */
    fun prepareFile(file: File): Boolean {
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false
        }
        if (!file.exists() && !file.createNewFile()) {
            return false
        }
        return file.canWrite()
    }
}

package com.cytavel.component.logger.util

import android.content.Context
import java.io.File

/**
 * File helpers of the logger: the root folder of its files, creating and deleting files.
 */
class FileUtils2 private constructor() {

    companion object {
        @JvmStatic
        val helper: FileUtils2 by lazy { FileUtils2() }
    }

    /**
     * The app's private files folder.
     */
    fun rootPath(context: Context): String {
        return context.filesDir.absolutePath
    }

    fun deleteFile(file: File): Boolean {
        return file.exists() && file.delete()
    }

    /**
     * Creates the file and its folders when missing; true when the file exists afterwards.
     */
    fun createFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) {
            return file.isFile
        }
        return try {
            file.parentFile?.let { if (!it.exists()) it.mkdirs() }
            file.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}

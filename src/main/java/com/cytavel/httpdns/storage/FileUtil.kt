/*
 * Blocking file helpers. They read a stream or file whole as UTF-8, overwrite a file after
 * creating its parent directories, and delete a file.
 */
package com.cytavel.httpdns.storage

import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream

object FileUtil {
    @Throws(IOException::class)
    fun readStream(inputStream: InputStream): String = inputStream.readBytes().toString(Charsets.UTF_8)

    @Throws(IOException::class)
    fun readFile(path: String): String {
        // The stream is closed after reading.
        val fileInputStream = FileInputStream(path)
        return fileInputStream.use { readStream(it) }
    }

    @Throws(IOException::class)
    fun writeFile(path: String, data: String) {
        val file = File(path)
        val directory = file.parentFile
        // Creates any missing parent directories so the writer can open a file in a new cache
        // folder.
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // Passing false truncates the file, so each write replaces its whole previous content.
        val fileWriter = FileWriter(file, false)
        fileWriter.write(data)
        fileWriter.flush()
        fileWriter.close()
    }

    fun deleteFile(path: String) {
        val file = File(path)
        // The result of delete is ignored, so a missing file is not treated as an error.
        file.delete()
    }
}

package com.cytavel.httpdns.storage

import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream

object FileUtil {
    @Throws(IOException::class)
    fun readStream(inputStream: InputStream): String {
        val sb = StringBuilder()
        var current = 0
        while (current != -1) {
            current = inputStream.read()
            if (current != -1) {
                sb.append(current.toChar())
            }
        }
        return sb.toString()
    }

    @Throws(IOException::class)
    fun readFile(path: String): String {
        // The stream is not closed here.
        val fileInputStream = FileInputStream(path)
        return readStream(fileInputStream)
    }

    @Throws(IOException::class)
    fun writeFile(path: String, data: String) {
        val file = File(path)
        val directory = file.parentFile
        // Assumes path has a parent directory; a bare filename gives null here.
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // false truncates, so each write replaces the whole file.
        val fileWriter = FileWriter(file, false)
        fileWriter.write(data)
        fileWriter.flush()
        fileWriter.close()
    }

    fun deleteFile(path: String) {
        val file = File(path)
        file.delete()
    }
}

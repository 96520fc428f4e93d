/*
 * Copies every .log file directly under the log directory into log/temp and hands the list of
 * copies to a callback. It runs as a queued task, so the copies are taken between appends rather
 * than during one.
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context
import com.cytavel.component.logger.util.FileUtils2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class LogFileCollectTask(var context: Context, val callBack: (List<File>) -> Void?) : LogTask2 {
    override fun run() {
        val logDir = File(FileUtils2.helper.rootPath(context) + File.separator + "log")
        val all = logDir.walk().maxDepth(1).filter {
            it.isFile
        }.filter {
            it.extension == "log"
        }.toList()
        // Files whose copy could not be created are dropped, so the list may be shorter than the
        // originals or empty.
        val tempFiles = all.map {
            copyToTempFile(it)
        }.filter {
            it != null
        }.toList()
        callBack.invoke(tempFiles as List<File>)
    }

    // copies the log file into log/temp and returns the copy, or null if it could not be created
    private fun copyToTempFile(file: File): File? {
        // The copy keeps the original name, so collecting twice reuses the same temp path.
        val tempPath = FileUtils2.helper.rootPath(context) + File.separator + "log" + File.separator + "temp" + File.separator + file.name
        val created = FileUtils2.helper.createFile(tempPath)
        if (created) {
            val tempFile = File(tempPath)
            if (tempFile.exists()) {
                copyFile(file, tempFile)
                return tempFile
            }
            return null
        } else {
            return null
        }
    }

    private fun copyFile(source: File, des: File) {
        var input: FileInputStream? = null
        var output: FileOutputStream? = null
        try {
            input = FileInputStream(source)
            output = FileOutputStream(des)
            // A copy error is printed and the partial or empty copy is still returned.
            input.channel.transferTo(0, input.channel.size(), output.channel)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            input?.close()
            output?.close()
        }
    }
}

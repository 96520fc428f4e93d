/*
 * Sets up a daily log file on construction and sends each log message to it through a background
 * writer thread. Construction removes old .log files, clears the temp folder, creates today's file
 * and starts the thread. Appends and collections become tasks on that one queue, so they run in
 * the order they were submitted.
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context
import android.util.Log
import com.cytavel.component.logger.util.FileUtils2
import com.cytavel.component.logger.destination.LogDestination
import com.cytavel.component.logger.destination.LogFormatter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FileLogDestination(var context: Context, level: LogLevel = LogLevel.DEBUG) : LogDestination(level) {
    override var formatter: LogFormatter = JsonLogFormatter()
    private var writer: LogWriterThread? = null
    private lateinit var logFilePath: String
    /**
     * Number of past days, besides today, whose log files survive the cleanup.
     */
    private val retainDays = 3

    init {
        initLogFile()
    }

    private fun initLogFile() {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val today = formatter.format(Date())
        val allFileNames = mutableListOf<String>()
        allFileNames.add("$today.log")
        // Adds one name per past day, so the kept set holds four names: today and the three days
        // before.
        val rRange = 1..retainDays
        rRange.forEach {
            val cal = Calendar.getInstance()
            cal.add(Calendar.DATE, -it)
            allFileNames.add("${formatter.format(cal.time)}.log")
        }

        val logDir = File(FileUtils2.helper.rootPath(context) + File.separator + "log")
        // Only files directly inside log are checked here; files in log/temp are cleared
        // separately below.
        val all = logDir.walk().maxDepth(1).filter {
            it.isFile
        }.filter {
            it.extension == "log"
        }.toList()

        all.forEach {
            if (!allFileNames.contains(it.name)) {
                // delete log files outside the retention window
                FileUtils2.helper.deleteFile(it)
            }
        }

        // Temp copies made by LogFileCollectTask are deleted on every start.
        val tempDir = File(FileUtils2.helper.rootPath(context) + File.separator + "log" + File.separator + "temp")
        val allTempFiles = tempDir.walk().maxDepth(1).filter {
            it.isFile
        }.filter {
            it.extension == "log"
        }.toList()
        allTempFiles.forEach {
            FileUtils2.helper.deleteFile(it)
        }

        logFilePath = FileUtils2.helper.rootPath(context) + File.separator + "log" + File.separator + "$today.log"
        print("==========logFilePath===========$logFilePath")
        // A failed create is only logged; writeLog then drops messages because the file does not
        // exist.
        var ret = FileUtils2.helper.createFile(logFilePath)
        if (!ret) {
            Log.d("HaLuoLogger", "create log file failed")
        }
        writer = LogWriterThread()
        writer?.start()
    }

    /**
     * Messages are formatted on the caller's thread but appended later on the writer thread.
     */
    override fun writeLog(model: LogMsgModel) {
        val file = File(logFilePath)
        if (file.exists()) {
            writer?.enqueue(AppendLogTask(file, formatter.format(model)))
        }
    }

    /**
     * The callback runs on the writer thread, after every append queued before it has finished.
     */
    fun collectLogFiles(callBack: (List<File>) -> Void?) {
        val task = LogFileCollectTask(context, callBack)
        writer?.enqueue(task)
    }
}

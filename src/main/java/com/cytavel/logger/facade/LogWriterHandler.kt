/*
 * Runs on the hellolog thread and does all the file work for HelloLogCore. A WHAT_WRITE message
 * gets the current time and is appended to the tag's current file, either with appendText or
 * through MmapStreamManager, as HelloLogCore.currentMode decides. In both paths, a file that would
 * grow past the limit is replaced by a new timestamped one. WHAT_WRITE, at most once every five
 * minutes, and WHAT_SYNC both rewrite the index manifest.
 */
package com.cytavel.logger.facade

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.cytavel.logger.output.MmapStreamManager.INSTANCE as MmapStreamManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class LogWriterHandler : Handler {

    private val logCore: HelloLogCore

    constructor(looper: Looper, logCore: HelloLogCore) : super(looper) {
        this.logCore = logCore
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            // The log directory is resolved here on this thread, and resolving is retried on each
            // message while it is still null.
            if (logCore.logDir == null) {
                logCore.resolveLogDir()
            }

            val dir = logCore.logDir
            val dateTimeFormat: SimpleDateFormat = HelloLogCore.dateTimeFormat

            when (msg.what) {
                HelloLogCore.WHAT_WRITE -> {
                    if (dir != null) {

                        val current = System.currentTimeMillis()
                        val logItem = msg.obj as HelloLogCore.LogItem
                        val time: String = dateTimeFormat.format(Date(current))
                        val logMsg = time + " -> " + logItem.msg + "\n"

                        if (logCore.currentMode() == HelloLogCore.MODE_NORMAL) {
                            Log.d(HelloLogCore.TAG, "normal output")


                            var logFile = logCore.getLogFile(logItem.tag)
                            // Estimates size at two bytes per char; for example, a 5,242,800-byte
                            // file plus a 60-char line gives 5,242,920, which reaches
                            // MAX_FILE_SIZE (5,242,880), so a new file is used before appending.
                            val size: Long = logFile.length() + 2 * logMsg.length
                            if (logFile.exists() && size >= HelloLogCore.MAX_FILE_SIZE) {
                                Log.d(HelloLogCore.TAG, "normal - reach max file, gen new log file")
                                logFile = logCore.getLogFile(logItem.tag, true)
                            }
                            logFile.appendText(logMsg)
                        } else {
                            Log.d(HelloLogCore.TAG, "mmap output")

                            var logFile = logCore.getLogFile(logItem.tag)
                            // Only when no mapped stream is open for this path does it choose a
                            // start offset and check the limit; later writes go straight to
                            // append.
                            if (!MmapStreamManager.isOpen(logFile.path)) {
                                var offset = MmapStreamManager.getContentOffset(logFile.path)
                                Log.d(
                                    HelloLogCore.TAG,
                                    "getLogFileContentOffset " + logFile.path + ", offset = " + offset
                                )
                                // -1 is treated as no stored offset, so writing resumes at the
                                // file's current length.
                                if (offset == -1L) {
                                    offset = logFile.length()
                                }
                                if (MmapStreamManager.wouldExceedLimit(logFile.path, offset, logMsg)) {
                                    Log.d(
                                        HelloLogCore.TAG,
                                        "normal - reach max file, gen new log file"
                                    )
                                    logFile = logCore.getLogFile(logItem.tag, true)
                                    // A file just rotated to is mapped from its start.
                                    offset = 0L
                                }
                                MmapStreamManager.open(logFile.path, offset)
                            }
                            val reason: Int = MmapStreamManager.append(logFile.path, logMsg)
                            // A return of 3 triggers rotation: the old stream is closed, a new
                            // file is opened at offset 0 and the same line is appended again.
                            if (reason == 3) {
                                Log.d(HelloLogCore.TAG, "mmap - reach max file, gen new log file")
                                MmapStreamManager.close(logFile.path)
                                logFile = logCore.getLogFile(logItem.tag, true)
                                MmapStreamManager.open(logFile.path, 0)
                                MmapStreamManager.append(logFile.path, logMsg)
                            }
                        }
                        // Limits manifest rewrites during writes to one per SYNC_INTERVAL_MS.
                        if (current - logCore.lastSyncTime > HelloLogCore.SYNC_INTERVAL_MS) {
                            logCore.lastSyncTime = current
                            logCore.writeIndexManifest(File(dir))
                        }
                    }
                }

                HelloLogCore.WHAT_SYNC -> {
                    if (dir != null) {
                        logCore.lastSyncTime = System.currentTimeMillis()
                        logCore.writeIndexManifest(File(dir))
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure is printed and dropped, so the looper keeps handling later messages.
            e.printStackTrace()
        }
    }

}

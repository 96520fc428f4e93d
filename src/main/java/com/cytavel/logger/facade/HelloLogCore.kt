/*
 * Writes tagged log text to rotating files under the app's external files directory, on a
 * dedicated "hellolog" HandlerThread. init keeps the application context and queues a sync for 10
 * seconds later. log() checks a message and posts it as a LogItem to LogWriterHandler, which calls
 * back into resolveLogDir, currentMode, getLogFile and writeIndexManifest on that thread. The core
 * and that handler share the per-tag file timestamps, logDir and lastSyncTime. Files are named
 * tag.timestamp; index.manifest lists the kept files, and files older than a week are deleted.
 */
package com.cytavel.logger.facade

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.cytavel.logger.helper.ConfigSwitches
import com.cytavel.logger.lifecycle.PageRouteTracker
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class HelloLogCore {

    private var appContext: Context? = null

    private var initialized = false

    var lastSyncTime = 0L
    private var lastWriteTime: Long = 0

    /**
     * Holds MODE_NORMAL or MODE_MMAP; within this class only recordWrite changes it, and only to
     * mmap.
     */
    private var mode = MODE_NORMAL

    /**
     * Maps each tag to the timestamp suffix of its current file; it is filled from disk on the
     * first getLogFile call.
     */
    private val fileTimestamps = HashMap<String, Long>()

    /**
     * 距最近一次记录不超过 30 秒时使用普通模式，否则使用记录的模式
     */
    fun currentMode(): String {
        // Example: for a write recorded at t, a query at t+30000 ms still gives normal, while one
        // at t+30001 ms returns the stored mode.
        val diff: Long = System.currentTimeMillis() - lastWriteTime
        return if (diff <= 30000) {
            MODE_NORMAL
        } else mode
    }

    fun recordWrite(mmap: Boolean) {
        lastWriteTime = System.currentTimeMillis()
        if (mmap) {
            mode = MODE_MMAP
        }
    }

    /**
     * Volatile, so the unlocked null check in ensureHandler sees a handler published by another
     * thread.
     */
    @Volatile
    var handler: Handler? = null
    var logDir: String? = null
    private var handlerThread: HandlerThread? = null


    private constructor()

    fun init(context: Context?) {
        val userTravelEnabled: Boolean = ConfigSwitches.isNetworkLogUploadInTime()
        Log.d(TAG, "HelloLogCore init, userTravelEnable = $userTravelEnabled")
        // A null context skips everything here, including the delayed sync, so the handler is then
        // first created by log().
        context?.apply {
            if (userTravelEnabled) {
                PageRouteTracker.register(context)
            }
            appContext = context.applicationContext
            // WHAT_SYNC makes LogWriterHandler rewrite the manifest once, about 10 seconds after
            // init.
            ensureHandler()?.sendEmptyMessageDelayed(WHAT_SYNC, 10000)
        }
    }

    fun resolveLogDir() {
        // If there is no external directory or it does not exist, logDir stays null and the
        // handler skips both writes and syncs.
        appContext?.getExternalFilesDir(null)?.apply {
            if (!this.exists()) {
                return
            }
            val dir = File(this, "hellolog")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            logDir = dir.path
        }
    }


    /**
     * 获取异步线程处理器
     *
     * @return 异步线程处理器
     */
    private fun ensureHandler(): Handler? {
        if (handler == null) {
            synchronized(this) {
                // Checks again inside the lock, so two callers racing here create only one
                // HandlerThread.
                if (handler != null) return handler
                handlerThread = HandlerThread("hellolog")
                handlerThread?.apply {
                    start()
                    handler = LogWriterHandler(looper, this@HelloLogCore)
                }
            }
        }
        return handler
    }


    fun writeIndexManifest(logDir: File) {
        val builder = StringBuilder()
        val files: Array<File> = logDir.listFiles()
        val map = HashMap<String, Long>()
        val list = arrayListOf<File>()
        list.addAll(files)

        // Sorting oldest first by timestamp suffix also fills map with each name and its
        // timestamp; with one file or none the map stays empty and every create value is blank.
        if (list.size > 1) {
            list.sortWith(TimestampComparator(map))
        }

        // Files last modified more than seven days ago are deleted and left out of the manifest.
        val oldTime = System.currentTimeMillis() - ONE_WEEK_MS
        for (item in list) {
            if (item.name == MANIFEST_NAME) {
                continue
            }

            if (item.lastModified() < oldTime) {
                item.delete()
                continue
            }

            val createTime = map.get(item.name)
            // Names without a numeric suffix were mapped to 0, which also leaves create blank.
            val create = if (createTime == null) {
                ""
            } else if (createTime > 0) {
                dateTimeFormat.format(Date(createTime))
            } else {
                ""
            }

            builder.append(item.name).append(" | ")
                .append("create:").append(create).append(" | ")
                .append("lastModified:").append(
                    dateTimeFormat.format(
                        Date(item.lastModified())
                    )
                )
                .append(" | ")
                .append("size:").append(item.length())
                .append("\n")
        }
        val indexFile = File(logDir, MANIFEST_NAME)
        indexFile.writeText(builder.toString())
    }

    fun log(tag: String, msg: String) {
        if (TextUtils.isEmpty(tag)) {
            return
        }

        if (TextUtils.isEmpty(msg)) {
            return
        }

        // The length is doubled as a two-bytes-per-char estimate; for example, 49,152 chars gives
        // 98,304 and passes, while 49,153 chars is dropped.
        if (msg.length * 2 > MAX_MSG_SIZE) {
            return
        }

        val handler = ensureHandler()
        handler?.apply {
            // Obtaining the message from this handler sets its target, so sendToTarget queues it
            // on the hellolog thread.
            val message = Message.obtain(this)
            message.what = WHAT_WRITE
            message.obj = LogItem(tag, msg)
            message.sendToTarget()
        }
    }

    fun forceSync() {
        Log.d(TAG, "force sync fetch log to file")
        PageRouteTracker.flush()
    }

    /**
     * 获取log文件
     *
     * @param tag 文件名
     * @return log文件
     */
    fun getLogFile(tag: String, refreshTimestamp: Boolean = false): File {
        // Loads on first use, because logDir is only set once resolveLogDir has run.
        if (!initialized) {
            loadFileTimestamps()
            initialized = true
        }
        var timestamp = fileTimestamps[tag]
        // A refresh takes the current time, which names a new file; this is how callers rotate a
        // full log.
        if (timestamp == null || refreshTimestamp) {
            timestamp = System.currentTimeMillis()
            fileTimestamps[tag] = timestamp
        }

        val logFile = File(logDir, "$tag.$timestamp")
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        return logFile
    }

    private fun loadFileTimestamps() {
        // For each tag, keeps the largest numeric suffix; for example app.100 and app.200 give
        // app→200. index.manifest, names with no dot after the first character and non-numeric
        // suffixes are skipped.
        val files = File(logDir).list()
        files?.forEach {
            if (it == MANIFEST_NAME) {
                return@forEach
            }
            var index = it.lastIndexOf(".")
            if (index > 0) {
                val tag = it.substring(0, index)
                index++
                val timestamp = it.substring(index).toLongOrNull()
                if (timestamp != null) {
                    val lastTimestamp = fileTimestamps.get(tag)
                    if (lastTimestamp == null) {
                        fileTimestamps[tag] = timestamp
                        return@forEach
                    }
                    if (timestamp > lastTimestamp) {
                        fileTimestamps[tag] = timestamp
                    }
                }
            }
        }
    }

    companion object {

        private const val ONE_DAY_MS = 86400000L
        private const val ONE_WEEK_MS = ONE_DAY_MS * 7

        const val TAG = "hellolog"

        const val MODE_NORMAL = "normal"
        const val MODE_MMAP = "mmap"

        /**
         * 文件同步间隔：5分钟
         */
        const val SYNC_INTERVAL_MS = 5 * 60 * 1000L

        /**
         * 日志文件最大限制：5MB
         */
        const val MAX_FILE_SIZE = 5 * 1024 * 1024

        /**
         * 单条日志最大限制：96 KB
         */
        const val MAX_MSG_SIZE = 96 * 1024

        /**
         * 写入类型
         */
        const val WHAT_WRITE = 1

        /**
         * 同步文件类型
         */
        const val WHAT_SYNC = 2


        private const val MANIFEST_NAME = "index.manifest"

        /**
         * 1秒 = 1000毫秒
         */
        private const val SECOND_MS = 1000L

        /**
         * 1分钟 = 60 * 1000毫秒
         */
        private const val MINUTE_MS = SECOND_MS * 60

        /**
         * 1小时 = 60 * 60 * 1000毫秒
         */
        private const val HOUR_MS = MINUTE_MS * 60


        /**
         * 日志核心单例
         */
        val instance = HelloLogCore()

        /**
         * 日期时间格式
         */
        val dateTimeFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd/HH:mm:ss")

        /**
         * 天格式
         */
        val dayFormat: SimpleDateFormat = SimpleDateFormat("MMdd")

        /**
         * 时分秒格式
         */
        val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
    }

    /**
     * Payload of a WHAT_WRITE message: the tag picks the file and msg is the text written.
     */
    class LogItem(val tag: String = "", val msg: String = "") {
    }

    /**
     * Orders files by the number after their last dot, treating a missing or non-numeric suffix as
     * 0, and records each file name with its parsed value in map for writeIndexManifest.
     */
    class TimestampComparator(private val map: HashMap<String, Long>) : Comparator<File> {
        override fun compare(first: File, second: File): Int {
            var name = first.name
            var firstTimestamp = 0L
            var index = name.lastIndexOf(".")
            if (index > 0) {
                name.substring(++index).toLongOrNull()?.apply {
                    firstTimestamp = this
                }
            }
            map.put(name, firstTimestamp)

            name = second.name
            var secondTimestamp = 0L
            index = name.lastIndexOf(".")
            if (index > 0) {
                index++
                name.substring(index).toLongOrNull()?.apply {
                    secondTimestamp = this
                }
            }

            map.put(name, secondTimestamp)

            return compareValues(firstTimestamp, secondTimestamp)
        }
    }
}

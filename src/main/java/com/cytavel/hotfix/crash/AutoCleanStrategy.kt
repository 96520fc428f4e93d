/*
 * Decides, on each uncaught crash, whether the loaded patch must be cleaned. A stack trace that
 * matches fixed linkage-error keywords or a remotely configured blacklist yields
 * RESULT_CLEANED_SECURITY. A crash within FUSE_TIME of construction creates a per-app-version
 * marker file, and the next such early crash, finding that marker, yields RESULT_CLEANED_STARTUP.
 * Construction starts the elapsed-time clock and also posts a main-thread task that deletes the
 * marker 15 s later, so a launch that survives that long resets the count. executeRule sets a flag
 * that stops this task from deleting the marker.
 */
package com.cytavel.hotfix.crash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hotfix.digest.AppInfo2
import com.cytavel.hotfix.digest.PATCH_DIR
import com.cytavel.hotfix.digest.TinkerManager
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startupprotect.protection.ProtectionEventReporter
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog
import java.io.File
import java.io.IOException

/**
 * 本类主要处理策略
 * 1.崩溃信息命中关键字或黑名单时自动清理
 * 2.启动后短时间内连续崩溃两次时自动清理
 */
class AutoCleanStrategy {

    /**
     * Set by executeRule; once true, the delayed task leaves the marker file alone, so a marker
     * just created by an early crash survives until the next launch.
     */
    private var executed: Boolean = false

    /**
     * Elapsed-realtime reference for crash timing, taken right after the delayed task is posted,
     * so both count from construction.
     */
    private val startElapsedTime: Long

    companion object {
        private const val TAG = "Tinker.AutoCleanStrategy"
        //清除tinker原因的安全校验文件名
        const val AUTH_EXCEPTION_FILE_NAME = "hotfixAuthExceptionInfo"

        /**
         * 分隔文件内容
         */
        const val SEPARATOR = ";"

        /**
         * 崩溃类型黑名单
         */
        const val CRASH_BLACKLIST_KEY = "HOTFIX_CRASH_BLACKLIST"

        /**
         * 熔断时间
         */
        private const val FUSE_TIME: Long = 10 * 1000

        /**
         * Return codes of executeRule; TinkerCrashHandler cleans the patch for any value other
         * than RESULT_NONE.
         */
        const val RESULT_NONE = 0
        const val RESULT_CLEANED_SECURITY = 1
        const val RESULT_CLEANED_STARTUP = 2
        /**
         * Matched case-insensitively as substrings of the full stack trace string, causes
         * included.
         */
        private val KNOWN_CRASH_KEYWORDS = listOf(
            "NoClassDefFoundError",
            "ClassNotFoundException",
            "NoSuchMethodError",
            "NoSuchMethodException"
        )
        private val EMPTY_LIST = listOf<String>()
    }

    init {
        scheduleStartupCheck()
        startElapsedTime = SystemClock.elapsedRealtime()
    }

    /**
     * 熔断时间过后仍未崩溃，删除启动崩溃标记文件
     */
    private fun scheduleStartupCheck() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (executed) return@postDelayed
            val applicationLike = TinkerManager.applicationLike
            if (applicationLike == null) {
                return@postDelayed
            }
            val application = applicationLike.application
            if (application == null) {
                return@postDelayed
            }
            val file = getCrashTimeFile(application)
            if (file.exists()) {
                file.delete()
            }
        }, 15000L)
    }

    /**
     * The marker lives at cacheDir/patch/<versionName>/startupcrashtime, so a new app version
     * starts without one; the version directory is created as a side effect.
     */
    private fun getCrashTimeFile(context: Context): File {
        val appVersion = AppInfo2.getVersionName(context)
        val crashFile = File(context.cacheDir, PATCH_DIR + "/" + appVersion)
        if (!crashFile.exists()) {
            crashFile.mkdirs()
        }
        return File(crashFile, "startupcrashtime")
    }

    /**
     * 判断发生异常时的执行规则
     */
    @Throws(IOException::class)
    fun executeRule(context: Context, ex: Throwable): Int {
        executed = true

        // Example: constructed at 1000 ms elapsed, a crash at 9000 ms gives 8000, which is within
        // FUSE_TIME (10000), so the fast-fail branch runs.
        val crashTime = SystemClock.elapsedRealtime() - startElapsedTime
        ShareTinkerLog.i(TAG, "executeRule timeDuration = $crashTime")
        //崩溃信息，用于匹配崩溃关键字和补丁黑名单信息
        val info = Log.getStackTraceString(ex)

        /**
         * 遇到常见的崩溃信息立即清除补丁
         */
        val isKnownCrash = KNOWN_CRASH_KEYWORDS.any { info.contains(it, true ) }

        /**
         * 崩溃匹配黑名单，立即清除补丁
         */
        val usedBlacklist = loadBlacklist().any { info.contains(it, true) }
        val isBlocked = isKnownCrash || usedBlacklist
        // Only crashes that match no keyword count as fast fails, so a keyword or blacklist hit
        // never creates or consumes the marker.
        val isFastFail = !isBlocked && crashTime <= FUSE_TIME
        //未命中规则且在熔断时间内崩溃，连续两次时清除补丁
        return when {
            isBlocked -> RESULT_CLEANED_SECURITY
            isFastFail -> getCrashTimeFile(context).let { file ->
                when {
                    // A marker left by the previous launch's early crash means two early crashes
                    // in a row; it is removed so the count restarts.
                    file.exists() -> {
                        ShareTinkerLog.i(
                            TAG,
                            "executeRule: tinker patch auto cleaned by twice crash"
                        )
                        file.delete()
                        RESULT_CLEANED_STARTUP
                    }

                    else -> {
                        // First early crash: record it and keep the patch; this throws IOException
                        // if the file cannot be created.
                        file.createNewFile()
                        RESULT_NONE
                    }
                }
            }

            else -> RESULT_NONE
        }
    }

    private fun loadBlacklist(): List<String> {
        val blacklistJson = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getString(CRASH_BLACKLIST_KEY, "")
        val result = mutableListOf<String>()
        try {
            // A missing or blank config gives an empty list, so only the built-in keywords apply.
            if (blacklistJson.isNullOrBlank()) return result
            JsonUtils2.parseList(blacklistJson, String::class.java)?.takeIf { it.isNotEmpty() }
                ?.let { list -> result.addAll(list) }
        } catch (e: Exception) {
            // A parse failure is reported and the list stays empty, so the crash is still judged
            // by keywords and timing.
            ProtectionEventReporter.reportError(e.message)
        }
        return result
    }
}

/*
 * Serves as the process-wide uncaught-exception handler. On each crash it first lets
 * AutoCleanStrategy decide whether to clean the loaded patch; if not, it checks the cause chain
 * for an Xposed-related IllegalAccessError, which also triggers cleaning. Cleaning kills other
 * processes, removes the patch and disables patch loading through shared preferences. The
 * strategy-driven path also writes the reason and exception text to the AUTH_EXCEPTION_FILE_NAME
 * file. Whatever happens, the crash is then passed on to the handler that was the default when
 * this one was built.
 */
package com.cytavel.hotfix.crash

import android.content.Context
import android.os.SystemClock
import com.cytavel.hotfix.digest.TinkerManager
import com.cytavel.hotfix.digest.ensureParentDir
import com.cytavel.hotfix.digest.getPatchPackFile
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog

private const val TAG = "Tinker.HelloPatchUncaughtExceptionHandler"

private const val MAX_CRASH_INTERVAL = 10 * 1000L //单位ms

const val MAX_FAST_CRASH_COUNT = 5

/**
 * Compared as a substring of the message of an IllegalAccessError found in the cause chain.
 */
private const val XPOSED_ERROR_MESSAGE = "Class ref in pre-verified class resolved to unexpected implementation"

class TinkerCrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Captured at construction; the !! throws if no default handler is installed at that moment.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()!!
    /**
     * Built together with the handler, so the strategy's early-crash window and its 15 s marker
     * reset both count from this construction.
     */
    private val autoCleanStrategy = AutoCleanStrategy()

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        ShareTinkerLog.e(TAG, "uncaughtException:${ex.message}")
        handleCrash(ex)
        // Always delegates afterwards so the platform's usual crash handling still runs.
        defaultHandler.uncaughtException(thread, ex)
    }

    private fun handleCrash(e: Throwable) {
        val applicationLike = TinkerManager.applicationLike
        if (applicationLike == null || applicationLike.application == null) {
            ShareTinkerLog.w(TAG, "applicationlike is null")
            return
        }
        // Without a loaded patch there is nothing to clean, so neither rule runs.
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            ShareTinkerLog.w(TAG, "tinker is not loaded")
            return
        }
        val application = applicationLike.application
        val strategyResult = autoCleanStrategy.executeRule(application, e)
        if (strategyResult != AutoCleanStrategy.RESULT_NONE) {
            ShareTinkerLog.w(TAG, "start auto clean tinker patch")
            cleanPatch(applicationLike)
            val prefix = when (strategyResult) {
                AutoCleanStrategy.RESULT_CLEANED_SECURITY -> "patch_cleaned_security"
                else -> "patch_cleaned_startup"
            }
            // Example: a keyword hit on NoClassDefFoundError gives
            // "patch_cleaned_security;java.lang.NoClassDefFoundError: <message>", with the
            // exception's toString after the separator.
            val info = "$prefix${AutoCleanStrategy.SEPARATOR}$e"
            // Parent directories are created first; any earlier record is deleted and replaced by
            // the new one.
            val file = getPatchPackFile(applicationLike.application, AutoCleanStrategy.AUTH_EXCEPTION_FILE_NAME).ensureParentDir()
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            file.writeText(info)
            // Returning here skips the Xposed check once the patch has already been cleaned.
            return
        }

        var ex: Throwable? = e
        var isXposed = false
        // Walks the cause chain. Once any throwable in it has an XposedBridge frame, isXposed
        // stays true, so an IllegalAccessError at that level or deeper that carries the known
        // message triggers cleaning.
        while (ex != null) {
            if (!isXposed) {
                isXposed = isXposedCrash(ex)
            }

            if (isXposed && ex is IllegalAccessError) {
                val msg = ex.message
                if (!msg.isNullOrEmpty() && msg.contains(XPOSED_ERROR_MESSAGE)) {
                    ShareTinkerLog.e(TAG, "have xposed: just clean tinker")
                    cleanPatch(applicationLike)
                    return
                }
            }
            ex = ex.cause
        }
    }

    /**
     * 杀死其他进程并清除补丁，并且会将补丁禁用
     */
    private fun cleanPatch(applicationLike: ApplicationLike) {
        // Does nothing when no patch is loaded. The order is: kill the other processes, remove the
        // patch, then disable loading through shared preferences.
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            ShareTinkerLog.w(TAG, "tinker is not loaded")
            return
        }
        ShareTinkerInternals.killAllOtherProcess(applicationLike.application)
        TinkerApplicationHelper.cleanPatch(applicationLike)
        ShareTinkerInternals.setTinkerDisableWithSharedPreferences(applicationLike.application)
    }

    /**
     * 检测短时间内tinker是否 fast fail
     */
    private fun checkFastCrash(): Boolean {
        val applicationLike = TinkerManager.applicationLike
        if (applicationLike == null || applicationLike.application == null) {
            return false
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return false
        }
        val tinkerLoadTime = applicationLike.applicationStartElapsedTime
        val crashTime = SystemClock.elapsedRealtime()
        if (crashTime - tinkerLoadTime < MAX_CRASH_INTERVAL) {
            val curVersion = TinkerApplicationHelper.getCurrentVersion(applicationLike)
            if (ShareTinkerInternals.isNullOrNil(curVersion)) {
                return false
            }
            val sp =
                applicationLike.application.getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS)
            val fastCrashCount = sp.getInt(curVersion, 0) + 1
            if (fastCrashCount >= MAX_FAST_CRASH_COUNT) {
                TinkerApplicationHelper.cleanPatch(applicationLike)
                ShareTinkerLog.e(
                    TAG,
                    "tinker has fast crash more than %d, we just clean patch!",
                    fastCrashCount
                )
                return true
            } else {
                sp.edit().putInt(curVersion, fastCrashCount).commit()
                ShareTinkerLog.e(TAG, "tinker has fast crash %d times", fastCrashCount)
            }
        }
        return false
    }

    /**
     * True when any frame of this throwable's own stack, not its causes, has a class name
     * containing the XposedBridge name.
     */
    private fun isXposedCrash(e: Throwable): Boolean {
        val stackTraceElements = e.stackTrace
        for (stackTraceElement in stackTraceElements) {
            val className = stackTraceElement.className
            if (className != null && className.contains("de.robv.android.xposed.XposedBridge")) {
                return true
            }
        }
        return false
    }

}

package com.cytavel.startupprotect.crash

import android.content.Context
import com.cytavel.startupprotect.protection.ProtectionManager

/**
 * Watches for crashes: an uncaught exception on any thread is counted against the start-up
 * ([ProtectionManager.onCrash], which ignores it once the start got through) and reported to the
 * callback, then handed on to the handler that was there before, so the process still ends.
 */
object CrashGuard {

    @Volatile
    private var installed = false

    fun install(context: Context, callback: CrashCallback) {
        if (installed) return
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                ProtectionManager.onCrash(throwable)
                callback.onUncaughtException(thread, throwable)
            } catch (e: Throwable) {
                callback.onException(e)
            }
            previous?.uncaughtException(thread, throwable)
        }
        callback.onProtectStarted()
    }
}

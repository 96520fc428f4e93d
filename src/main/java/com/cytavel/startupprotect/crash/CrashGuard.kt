package com.cytavel.startupprotect.crash

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Keeps the app alive through crashes: the main looper is run inside a loop that catches what it
 * throws (reported as caught, in save mode), and other threads' uncaught exceptions go to the
 * callback instead of ending the process.
 */
object CrashGuard {

    @Volatile
    private var installed = false

    fun install(context: Context, callback: CrashCallback) {
        if (installed) return
        installed = true
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                callback.onUncaughtException(thread, throwable)
            } catch (e: Throwable) {
                callback.onException(e)
            }
        }
        Handler(Looper.getMainLooper()).post {
            callback.onProtectStarted()
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    try {
                        callback.onCaughtException(Looper.getMainLooper().thread, e, true)
                    } catch (inner: Throwable) {
                        callback.onException(inner)
                    }
                }
            }
        }
    }
}

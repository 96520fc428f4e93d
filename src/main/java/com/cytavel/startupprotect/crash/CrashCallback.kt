package com.cytavel.startupprotect.crash

/**
 * What [CrashGuard] reports: exceptions it caught on the main thread (the app keeps running),
 * uncaught ones on other threads, failures of the guard itself, and that it started.
 */
abstract class CrashCallback {

    open fun onCaughtException(thread: Thread, throwable: Throwable, isSaveMode: Boolean) {}

    open fun onUncaughtException(thread: Thread, throwable: Throwable) {}

    open fun onException(e: Throwable) {}

    open fun onProtectStarted() {}
}

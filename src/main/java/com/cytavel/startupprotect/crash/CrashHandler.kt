/*
 * Installs crash protection and decides what follows a crash: install hands a DefaultCrashCallback
 * to CrashGuard when the switches allow it, and the callback reports the crash, then may show a
 * safe-mode tip, upload the stack trace and pass the crash to an APM handler found by reflection.
 * The tip and the upload only happen while safe mode is on. lastMessage and hasHandledCrash live
 * on this object, so all callbacks share them for the whole process.
 */
package com.cytavel.startupprotect.crash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.cytavel.startupprotect.protection.DebugSafeModeTipActivity
import com.cytavel.startupprotect.protection.ProtectionConfig
import com.cytavel.startupprotect.protection.ProtectionEventReporter
import com.cytavel.startupprotect.protection.ProtectionManager
import com.cytavel.startupprotect.util.CrashReportUploader
import com.umeng.umcrash.UMCrash
import java.io.PrintWriter
import java.io.StringWriter
import java.util.TreeMap

object CrashHandler {

    /**
     * Message of the last crash that passed the repeat check in handleCrash; it is null before any
     * crash and after a crash without a message.
     */
    var lastMessage: String? = null

    /**
     * Keeps a first crash with a null message from being taken for a repeat of the initial null.
     */
    private var hasHandledCrash = false

    fun install() {
        // Installs when safe mode is off or the stored switch is true, which it is by default;
        // isAutoProtection must also be true.
        if (!ProtectionManager.isSafeModeEnabled() || ProtectionManager.getStorage().getBoolean("OPEN_AUTO_FIX_PROTECT_SWITCH", true)) {
            if (!ProtectionConfig.isAutoProtection) {
                return
            }
            // Throws if ProtectionManager has no application yet.
            val application = ProtectionManager.getApplication()!!
            CrashGuard.install(application.applicationContext, DefaultCrashCallback())
        }
    }

    private fun invokeApmHandler(t: Thread?, e: Throwable?) {
        try {
            // The class is loaded by name and a new instance is built on each call; if the class
            // or method is absent, the exception is printed and the crash goes no further.
            val cls = Class.forName("com.cytavel.apm.matrix.crash.APMCrashHandler")
            val any = cls.newInstance()
            val method =
                any.javaClass.getDeclaredMethod("onUncaughtException", Thread::class.java, Throwable::class.java)
            method.isAccessible = true
            method.invoke(any, t, e)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showSafeModeTip(ex: Throwable) {
        if (ProtectionManager.isSafeModeEnabled()) {
            recordCrash(ex)
            val intent = Intent(
                    ProtectionManager.getApplication(),
                    DebugSafeModeTipActivity::class.java
            )
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ProtectionManager.getApplication()?.startActivity(intent)
        }
    }

    fun recordCrash(throwable: Throwable) {
        if (ProtectionManager.isSafeModeEnabled()) {
            val info = formatStackTrace(throwable)
            CrashReportUploader.upload(
                info,
                CrashReportUploader.getUploadPath(ProtectionManager.getApplication()!!.applicationContext)
            )
        }
    }

    private fun collectDeviceInfo(context: Context): Map<String, String> {
        val infos: MutableMap<String, String> = TreeMap()
        try {
            infos["systemVersion"] = Build.VERSION.RELEASE
            // A missing package leaves the version keys out, and the TreeMap keeps keys sorted.
            val pi = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                val versionName = if (pi.versionName == null) "null" else pi.versionName
                val versionCode = pi.versionCode.toString() + ""
                infos["versionName"] = versionName
                infos["versionCode"] = versionCode
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        // Reads each declared field of Build as a static value and skips any field that fails to
        // read.
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                infos[field.name] = field[null].toString()
            } catch (ignored: Exception) {
            }
        }
        return infos
    }

    private fun formatStackTrace(throwable: Throwable): String {
        val out = StringBuilder()
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        throwable.printStackTrace(pw)
        // Each cause down the chain is then printed again after its own separator line, so two
        // nested causes add two sections.
        var cause = throwable.cause
        while (cause != null) {
            pw.append("=============================================\r\n")
            cause.printStackTrace(pw)
            cause = cause.cause
        }
        pw.close()
        out.append(sw.toString())

        return out.toString()
    }

    class DefaultCrashCallback : CrashCallback() {

        override fun onCaughtException(thread: Thread, throwable: Throwable, isSaveMode: Boolean) {
            handleCrash(thread, throwable, isSaveMode)
        }

        protected fun handleCrash(thread: Thread, throwable: Throwable, isSaveMode: Boolean) {
            try {
                throwable.printStackTrace()
                // Reported with 0 before the repeat check, so every caught crash is reported;
                // onUncaughtException reports with 1.
                ProtectionEventReporter.reportAutoFixCrash(throwable, 0)
                // Only the first of consecutive crashes with the same message goes on to the tip,
                // APM and custom log. The first crash always goes on, even without a message.
                if (hasHandledCrash && lastMessage == throwable.message) {
                    return
                }
                // Only the last message is kept: messages x, x, y, x give pass, skip, pass, pass.
                hasHandledCrash = true
                lastMessage = throwable.message
                showSafeModeTip(throwable)
                if (isSaveMode) {
                    invokeApmHandler(thread, throwable)
                }
                UMCrash.generateCustomLog(throwable, "AutoProtection")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onUncaughtException(thread: Thread, throwable: Throwable) {
            throwable.printStackTrace()
            // showSafeModeTip checks safe mode again, so this check only saves the call.
            if (ProtectionManager.isSafeModeEnabled()) {
                showSafeModeTip(throwable)
            }
            ProtectionEventReporter.reportAutoFixCrash(throwable, 1)
        }

        override fun onException(e: Throwable) {
            ProtectionManager.resetStartupCount()
        }

        override fun onProtectStarted() {

        }
    }
}

/*
 * Extends Tinker's default load reporter to remember why the last patch load failed, and to retry
 * a pending patch once the main message queue is idle. Most failure callbacks store a short text
 * in loadMessage and clear lastThrowable; onLoadException stores the throwable instead. Each
 * callback then hands over to the superclass. When checkAndCleanPatch runs, it writes the stored
 * reason to a file if the saved patch info targets the running app version. It always clears the
 * saved patch info afterwards.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import android.os.Looper
import com.cytavel.hotfix.digest.AppInfo2
import com.cytavel.hotfix.digest.ensureParentDir
import com.cytavel.hotfix.digest.getPatchPackFile
import com.cytavel.hotfix.digest.PatchPrefs
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog
import java.io.File

class HelloLoadReporter(context: Context?) : DefaultLoadReporter(context) {

    /**
     * Only onLoadException sets this, and the other failure callbacks reset it to null. When it is
     * non-null, its toString replaces loadMessage in the recorded reason.
     */
    var lastThrowable: Throwable? = null
    /**
     * This is the reason recorded if no failure callback ran before the clean.
     */
    var loadMessage: String = "tinker auto clean event"

    override fun onLoadResult(patchDirectory: File?, loadCode: Int, cost: Long) {
        super.onLoadResult(patchDirectory, loadCode, cost)
        //消息队列空闲时执行
        Looper.myQueue().addIdleHandler {
            if (UpgradePatchRetry.getInstance(context).onPatchRetryLoad()) {
                ShareTinkerLog.i(LOG_TAG, "onReportRetryPatch")
            }
            false
        }
    }

    override fun onLoadFileNotFound(file: File?, fileType: Int, isDirectory: Boolean) {
        loadMessage = "onLoadFileNotFound"
        lastThrowable = null
        super.onLoadFileNotFound(file, fileType, isDirectory)
    }


    override fun onLoadFileMd5Mismatch(file: File?, fileType: Int) {
        loadMessage = "onLoadFileMd5Mismatch"
        lastThrowable = null
        super.onLoadFileMd5Mismatch(file, fileType)

    }


    override fun onLoadPatchInfoCorrupted(oldVersion: String?, newVersion: String?, patchInfoFile: File?) {
        loadMessage = "onLoadFileMd5Mismatch, oldVersion= " + oldVersion + " new Version = " + newVersion
        lastThrowable = null
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile)
    }

    override fun onLoadException(e: Throwable?, errorCode: Int) {
        lastThrowable = e
        super.onLoadException(e, errorCode)
    }


    override fun onLoadPackageCheckFail(patchFile: File?, errorCode: Int) {
        loadMessage = "onLoadPackageCheckFail, errorCode=$errorCode"
        lastThrowable = null
        super.onLoadPackageCheckFail(patchFile, errorCode)
    }

    override fun checkAndCleanPatch() {
        super.checkAndCleanPatch()
        try {
            val patchInfo = PatchPrefs.getPatchInfo(context)
            if (patchInfo.appVersion == AppInfo2.getVersionName(context)) {
                // Example: after onLoadPackageCheckFail with errorCode -3 and no exception, the
                // file holds "patch_cleaned_load;onLoadPackageCheckFail, errorCode=-3".
                var loadMsg = loadMessage
                // A local copy is needed because Kotlin cannot smart-cast a mutable property to
                // non-null.
                val lastThrowable = lastThrowable
                if (lastThrowable != null) {
                    loadMsg = lastThrowable.toString()
                }
                val exception = "patch_cleaned_load;" + loadMsg
                val infoFile = getPatchPackFile(context, "hotfixAuthExceptionInfo").ensureParentDir()
                // Deleting and recreating the file means it holds only the latest reason.
                if (infoFile.exists()) {
                    infoFile.delete()
                }
                infoFile.createNewFile()
                infoFile.writeText(exception)
            }
        } catch (e: Exception) {

        }

        // This runs even when recording the reason failed, because any exception above is
        // swallowed.
        PatchPrefs.clearPatchInfo(context)
    }

    companion object {
        private const val LOG_TAG = "Tinker.HelloLoadReporter"
    }
}

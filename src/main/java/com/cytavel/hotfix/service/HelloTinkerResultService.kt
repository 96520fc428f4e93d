/*
 * Receives Tinker's patch install result in a service, records it in patch prefs and reports it to
 * the hotfix server, then acts on the outcome. On success it deletes the raw patch and either runs
 * the configured restart action or notes that the patch is already installed; on failure it only
 * logs. onHandleIntent stores an error code from the incoming intent before the base class
 * dispatches, and trackPatchResult reads that code when it reports a failure. Debug builds also
 * show Toasts.
 */
package com.cytavel.hotfix.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cytavel.hotfix.core.HotFixCore
import com.cytavel.hotfix.core.HotFixLog
import com.cytavel.hotfix.digest.PatchPrefs
import com.cytavel.hotfix.track.HotFixEvent
import com.cytavel.hotfix.track.HotFixTrackerAdapter
import com.cytavel.hotfix.track.TrackConstants
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.util.TinkerServiceInternals
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog
import java.io.File

class HelloTinkerResultService : DefaultTinkerResultService() {
    /**
     * Error code from the last intent that carried a type extra. It starts at 0 and keeps its
     * earlier value for intents without that extra.
     */
    private var lastErrorCode = 0

    override fun onPatchResult(result: PatchResult?) {
        // A null result, or a call made before HotFixCore has started, ends here with only a log
        // line, so nothing is tracked or cleaned.
        if (result == null) {
            ShareTinkerLog.e(ResultServiceTag.TAG, "HelloTinkerResultService received null result!!!!")
            return
        }
        if (!HotFixCore.started) {
            ShareTinkerLog.e(ResultServiceTag.TAG, "HelloTinkerResultService HelloHotFix.config not init !!!!")
            return
        }
        ShareTinkerLog.i(ResultServiceTag.TAG, "tinker on patch result = " + result.isSuccess)
        ShareTinkerLog.i(ResultServiceTag.TAG, "HelloTinkerResultService receive result: %s", result.toString())

        // Tracking runs before the branch, so prefs and the server report are updated for success
        // and failure alike.
        trackPatchResult(result.isSuccess, result)

        // Stops the separate patch process now that its result has arrived.
        TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)

        if (result.isSuccess) {
            // The raw patch is deleted only after success; a failed patch file is kept.
            deleteRawPatchFile(File(result.rawPatchFilePath))

            // checkIfNeedKill, from the Tinker base class, decides whether the new patch still
            // needs a restart to take effect.
            if (checkIfNeedKill(result)) {
                ShareTinkerLog.i(ResultServiceTag.TAG, "补丁安装完成，等待app重启")
                HotFixLog.appendLog(this, "install success and wait reboot;\n")
                if (HotFixCore.config.isDebug) {
                    // The Toast is posted to the main looper so that it is shown from the main
                    // thread rather than from the service thread.
                    Handler(Looper.getMainLooper()).post {
                        showInstallToast("补丁安装完成，等待app重启")
                    }
                }
                // restartAction is optional; when it is null, no restart happens here.
                HotFixCore.config.restartAction?.invoke()
            } else {
                HotFixLog.appendLog(this, "already install the newly patch version;\n")
                ShareTinkerLog.i(ResultServiceTag.TAG, "I have already install the newly patch version!")
                if (HotFixCore.config.isDebug) {
                    Handler(Looper.getMainLooper()).post {
                        showAlreadyInstalledToast("I have already install the newly patch version!")
                    }
                }
            }
        } else {
            ShareTinkerLog.i(ResultServiceTag.TAG, "补丁安装失败")
            if (HotFixCore.config.isDebug) {
                Handler(Looper.getMainLooper()).post {
                    showInstallFailedToast("补丁安装失败")
                }
            }
        }
    }

    private fun showInstallToast(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
    }

    private fun showAlreadyInstalledToast(msg:String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
    }

    private fun showInstallFailedToast(msg:String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
    }

    private fun trackPatchResult(isSuccess:Boolean, result:PatchResult) {
        // Both infos are read before savePatchInfo runs, so patchInfo still holds the previously
        // active patch and becomes the event's old release id.
        val tmpPatchInfo = PatchPrefs.getTmpPatchInfo(application)
        // **此次启动补丁版本信息**
        val patchInfo = PatchPrefs.getPatchInfo(application)
        // On success the pending patch becomes the current one; on failure it is stored as the
        // latest failed patch. In both cases the pending entry is cleared afterwards.
        val eventId = if (isSuccess) {
            PatchPrefs.savePatchInfo(application, tmpPatchInfo)
            TrackConstants.PATCH_LOAD_SUCCESS
        } else {
            PatchPrefs.saveLatestFailedPatch(application, tmpPatchInfo)
            TrackConstants.PATCH_LOAD_FAILED
        }
        // 移除此次启动要加载的补丁信息
        PatchPrefs.clearTmpPatchInfo(application)

        if (eventId == TrackConstants.PATCH_LOAD_SUCCESS) {
            HotFixTrackerAdapter.trackEvent(HotFixEvent(
                tmpPatchInfo.releaseId,
                TrackConstants.PATCH_LOAD_SUCCESS,
                patchInfo.releaseId
            ))
            HotFixLog.appendLog(this, "load success;\n")
        } else {
            // Only the failure event carries lastErrorCode; the success event keeps the default
            // status code 0.
            HotFixTrackerAdapter.trackEvent(HotFixEvent(
                tmpPatchInfo.releaseId,
                TrackConstants.PATCH_LOAD_FAILED,
                patchInfo.releaseId,
                lastErrorCode
            ))
            HotFixLog.appendLog(this, "load fail;\n")
        }
    }

    private fun onAppBackground() {
        ShareTinkerLog.i(ResultServiceTag.TAG, "app is background now, i can kill quietly")
    }

    override fun onHandleIntent(intent: Intent?) {
        ShareTinkerLog.i(ResultServiceTag.TAG, "on handle event, custom event = " + intent?.getStringExtra(EXTRA_TYPE))
        // The error code is taken only when the type extra is present, and a missing errorCode
        // extra reads as 0.
        if (intent != null && intent.getStringExtra(EXTRA_TYPE) != null) {
            lastErrorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0)
        }
        // The code is stored before the super call so that it is already in place when the base
        // class hands the result to onPatchResult.
        super.onHandleIntent(intent)
    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_ERROR_CODE = "errorCode"
    }
}

/*
 * IntentService that decides, one intent at a time on its worker thread, whether to fetch,
 * download or revoke a hotfix patch. The Launcher companion builds two kinds of intent. BOOTING
 * asks HelloApiServer for the newest patch info for the current release, while LOAD_PATCH carries
 * a PatchInfo already in hand. Both paths require a network, pass through shouldApplyPatch and
 * then call PatchDownloadManager.syncDownloadPatch, whose blocking download runs on that worker
 * thread. The patch info stored in PatchPrefs is the shared state that is read, compared and
 * cleared throughout.
 */
package com.cytavel.hotfix.service

import android.content.Context
import android.content.Intent
import android.app.IntentService
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hotfix.core.HotFixLog
import com.cytavel.hotfix.digest.getPatchPackFile
import com.cytavel.hotfix.digest.NetworkUtil2
import com.cytavel.hotfix.digest.PatchPrefs
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.HelloApiServer
import com.cytavel.hotfix.server.PatchDownloadManager
import com.cytavel.hotfix.track.HotFixEvent
import com.cytavel.hotfix.track.HotFixTrackerAdapter
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog

/**
 * 处理获取远端后台维护的补丁信息接口的IntentService
 */
class HelloFetchPatchService : IntentService("Tinker.HelloFetchPatchService") {

    init {
        // With redelivery on, if the process dies before onHandleIntent returns, the system
        // restarts the service and delivers the intent again.
        setIntentRedelivery(true)
    }

    /**
     * 处理后台返回的最新的补丁的信息
     */
    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an unknown action is ignored.
        when (intent?.action) {
            action_booting -> handleBooting()
            // A missing extra, or one that is not a PatchInfo, ends handling without error.
            action_load_patch -> {
                (intent.getSerializableExtra(extra_patch_info) as? PatchInfo ?: return)
                    .let { newPatchInfo ->
                        handleLoadPatch(newPatchInfo)
                    }
            }
        }
    }

    /**
     *  启动初始化之后，空闲线程可以执行Patch相关的逻辑
     *  1. 调用HelloApiServer的补丁计算的接口，获取最新的补丁信息
     *  2. 调用PatchDownloadManager下载计算出来的补丁信息，完成后TinkerInstaller会触发合并流程
     */
    private fun handleBooting() {
        if (!NetworkUtil2.isNetworkAvailable(application)) {
            ShareTinkerLog.w(logTag, "当前无网，跳过补丁拉取合并流程")
            return
        }

        // The fetch is skipped entirely until the APM configuration is ready, including the auth
        // exception report.
        if (!HuskyAPM.isApmAvailable()) {
            ShareTinkerLog.w(logTag, "Apm配置未初始化完成，跳过补丁拉取合并流程")
            return
        }

        // Every exception is logged and swallowed, so one failed fetch never escapes the service.
        try {
            //上报鉴权异常的埋点
            val curPatchReleaseId = PatchPrefs.getPatchInfo(application).releaseId ?: ""
            val tmpPatchReleaseId = PatchPrefs.getTmpPatchInfo(application).releaseId ?: ""
            // The auth report runs before the fetch, so a stored failure is sent even when the
            // fetch returns no patch.
            reportAuthException(application, curPatchReleaseId, tmpPatchReleaseId)

            // A null response means there is nothing to do.
            val newPatchInfo = HelloApiServer.fetchPatchInfo(releaseId = curPatchReleaseId)
                ?: return
            if (shouldApplyPatch(newPatchInfo)) {
                PatchDownloadManager.syncDownloadPatch(application, newPatchInfo)
            }
        } catch (e: Exception) {
            ShareTinkerLog.w(logTag, "handleActionBooting:${e.message}")
        }
    }

    /**
     * 补丁下载之前的鉴权失败上报
     */
    private fun reportAuthException(context: Context, curPatchReleaseId: String, tmpPatchReleaseId: String) {
        try {
            // The file is expected to hold "status;message", with status used as the event name.
            val hotfixExceptionInfoFile = getPatchPackFile(context, "hotfixAuthExceptionInfo")
            if (hotfixExceptionInfoFile.exists() && hotfixExceptionInfoFile.length() > 0) {
                // limit = 2 keeps later semicolons in the message, so "401;token; bad" gives "401"
                // and "token; bad". Text without a semicolon yields one part, and the file is left
                // in place.
                hotfixExceptionInfoFile.readText()
                    .split(";", limit = 2)
                    .takeIf { it.size == 2 }
                    ?.let {
                        val refreshStatus = it[0]
                        val exceptionMessage = it[1]
                        HotFixTrackerAdapter.trackEvent(
                            HotFixEvent(
                                curPatchReleaseId,
                                refreshStatus,
                                tmpPatchReleaseId,
                                0,
                                exceptionMessage
                            )
                        )
                        // The file is deleted only after tracking, so each stored record is
                        // reported once.
                        hotfixExceptionInfoFile.delete()
                    }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 收到补丁下载的消息后，判断是否要进行下载
     */
    private fun handleLoadPatch(newPatchInfo: PatchInfo) {
        // Unlike booting, this path does not wait for APM.
        if (!NetworkUtil2.isNetworkAvailable(application)) {
            ShareTinkerLog.w(logTag, "当前无网，跳过补丁拉取合并流程")
            return
        }

        try {
            if (shouldApplyPatch(newPatchInfo)) {
                PatchDownloadManager.syncDownloadPatch(application, newPatchInfo)
            }
        } catch (e: Exception) {
            ShareTinkerLog.w(logTag, "handleActionLoadPatch:${e.message}")
        }
    }

    /**
     * 判断补丁是否需要进行下载
     */
    private fun shouldApplyPatch(newPatchInfo: PatchInfo): Boolean {
        val curPatchInfo = PatchPrefs.getPatchInfo(application)

        // On revocation, the patch is cleaned only if Tinker has one loaded, but the stored info
        // is always cleared. The method returns false, so nothing is downloaded.
        if (newPatchInfo.isDestroy == true) {
            // 撤销补丁
            val tinkerInstalled = Tinker.with(application)
            if (tinkerInstalled.isTinkerLoaded) {
                tinkerInstalled.cleanPatch()
                HotFixLog.appendLog(this, "cleanPatch success;\n")
                HotFixTrackerAdapter.trackEvent(HotFixEvent(curPatchInfo.releaseId, "patch_undo_success"))
            }
            PatchPrefs.clearPatchInfo(application)
            ShareTinkerLog.i(logTag, "撤回补丁")
            return false
        }
        // releaseId 和 md5 都与当前补丁一致时，记录补丁是否匹配
        try {
            // The match is reported true only when both releaseId and MD5 are non-empty and equal
            // to the current ones and the MD5 differs from the latest failed patch. Any other case
            // reports false.
            if (!newPatchInfo.releaseId.isNullOrEmpty()
                && newPatchInfo.releaseId == curPatchInfo.releaseId
                && !newPatchInfo.patchMD5.isNullOrEmpty()
                && newPatchInfo.patchMD5 == curPatchInfo.patchMD5
            ) {
                val newPatchMD5 = newPatchInfo.patchMD5
                val latestFailedPatchMD5 = PatchPrefs.getLatestFailedPatch(application)?.patchMD5
                //不属于最近加载失败的补丁时才算匹配
                HotFixLog.reportPatchResult(newPatchMD5 != latestFailedPatchMD5)
            } else {
                HotFixLog.reportPatchResult(false)
            }
        } catch (_: Exception) {
        }
        // A download needs a different non-empty releaseId, a different non-empty MD5 and an MD5
        // that is not the last failed one. A new releaseId carrying the current MD5 therefore
        // returns false.
        return if ((!newPatchInfo.releaseId.isNullOrEmpty() && newPatchInfo.releaseId != curPatchInfo.releaseId)
            && (!newPatchInfo.patchMD5.isNullOrEmpty() && newPatchInfo.patchMD5 != curPatchInfo.patchMD5)
            && newPatchInfo.patchMD5 != PatchPrefs.getLatestFailedPatch(application)?.patchMD5
        ) {
            // 新的补丁
            HotFixTrackerAdapter.trackEvent(HotFixEvent(newPatchInfo.releaseId, "patch_request_success"))
            true
        } else {
            ShareTinkerLog.i(logTag, "当前没有合适的补丁可供下载")
            false
        }
    }

    /**
     * Entry points for callers. Each builds an explicit intent for this service.
     */
    companion object Launcher {

        /**
         * 请求最新的补丁信息并进行下载
         */
        fun startBooting(context: Context) {
            Intent(context, HelloFetchPatchService::class.java)
                .apply {
                    action = action_booting
                }
                .also {
                    try {
                        // Any startService exception is swallowed, so the request is simply
                        // dropped.
                        context.startService(it)
                    } catch (e: Exception) {
                        //忽略可能有的IllegalStateException
                    }
                }
        }

        /**
         * 直接处理已有的最新的补丁信息
         */
        fun startLoadPatch(context: Context, patchInfo: PatchInfo) {
            Intent(context, HelloFetchPatchService::class.java)
                .apply {
                    action = action_load_patch
                    // PatchInfo travels as a Serializable extra and is read back with
                    // getSerializableExtra.
                    putExtra(extra_patch_info, patchInfo)
                }
                .also {
                    try {
                        context.startService(it)
                    } catch (e: Exception) {
                        //忽略可能有的IllegalStateException
                    }
                }
        }
    }
}

/**
 * These file-private constants are shared by the service and its companion, so the intent put and
 * get sides always use the same action names and extra key.
 */
private const val logTag = "Tinker.HelloFetchPatchService"
private const val action_booting = "com.cytavel.hotfix.service.action.BOOTING"
private const val action_load_patch = "com.cytavel.hotfix.service.action.LOAD_PATCH"
private const val extra_patch_info = "pathc_info"

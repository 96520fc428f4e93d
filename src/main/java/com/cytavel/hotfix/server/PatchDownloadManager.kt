/*
 * Downloads a hotfix patch over HTTP on the calling thread, checks it against the expected MD5 and
 * hands the verified file to Tinker for installation. syncDownloadPatch first validates the patch
 * info, then asks tryInstallExistingPatch whether a matching pack file is already on disk, in
 * which case no network request is made. Otherwise the response body is streamed into a temporary
 * file, compared with patchMD5 and renamed to the patch file. Only after that is the patch info
 * saved as temporary and Tinker notified. Tracking events and HotFixLog entries mark the start,
 * the success and each failure branch.
 */
package com.cytavel.hotfix.server

import android.content.Context
import android.webkit.URLUtil
import com.cytavel.hotfix.core.HotFixLog
import com.cytavel.hotfix.digest.DigestUtils
import com.cytavel.hotfix.digest.getPatchFile
import com.cytavel.hotfix.digest.getPatchPackFile
import com.cytavel.hotfix.digest.getTempPatchFile
import com.cytavel.hotfix.digest.createHttpClient
import com.cytavel.hotfix.digest.PatchPrefs
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.track.HotFixEvent
import com.cytavel.hotfix.track.HotFixTrackerAdapter
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog
import java.io.FileOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 提供补丁下载的相关逻辑
 */
object PatchDownloadManager {

    private const val logTag = "Tinker.HelloDownloadManager"

    /**
     * Built on first use and then shared by every download, so all calls reuse one client.
     */
    private val httpClientLazy: OkHttpClient by lazy { createHttpClient() }

    private val httpClient: OkHttpClient
        get() = httpClientLazy

    /**
     * 本地已存在md5一致的补丁时直接交给Tinker应用，返回是否已存在
     */
    private fun tryInstallExistingPatch(context: Context, newPatchInfo: PatchInfo): Boolean {
        val existingPatchFile = getPatchPackFile(context)
        // The MD5 comparison ignores case. If the file is missing, the && short-circuits and no
        // hash is computed.
        val hasValidPatchFile = existingPatchFile.exists() &&
            DigestUtils.md5File(existingPatchFile.absolutePath).equals(newPatchInfo.patchMD5, true)
        if (hasValidPatchFile) {
            // The temporary patch info is saved before Tinker gets the file, the same order as the
            // download path uses.
            PatchPrefs.saveTmpPatchInfo(context, newPatchInfo)
            ShareTinkerLog.i(logTag, "有效补丁已存在无需下载，马上进行Tinker应用")
            TinkerInstaller.onReceiveUpgradePatch(context, existingPatchFile.absolutePath)
        }
        return hasValidPatchFile
    }

    /**
     * 同步下载补丁文件（在子线程中下载补丁文件），校验通过后交给Tinker应用
     */
    fun syncDownloadPatch(context: Context, newPatchInfo: PatchInfo) {
        ShareTinkerLog.i("tinker", "syncDownloadPatch, url = ${newPatchInfo.downloadUrl}")
        // Without an expected MD5 nothing could be verified, so the whole flow stops here.
        if (newPatchInfo.patchMD5.isNullOrEmpty()) return
        // Only http and https URLs continue, and the non-null assertion on downloadUrl below
        // relies on this check.
        if (!(URLUtil.isHttpUrl(newPatchInfo.downloadUrl) || URLUtil.isHttpsUrl(newPatchInfo.downloadUrl))) return
        // A matching local file is installed directly, so no start event is tracked and no request
        // is sent.
        if (tryInstallExistingPatch(context, newPatchInfo)) return
        // The current release id is used only as context in the tracking events.
        val curPatchInfo = PatchPrefs.getPatchInfo(context)
        HotFixTrackerAdapter.trackEvent(HotFixEvent(newPatchInfo.releaseId, "patch_download_start", curPatchInfo.releaseId))
        HotFixLog.appendLog(context, "start download;\n")
        val url = newPatchInfo.downloadUrl!!
        val request = Request.Builder().url(url).get().build()
        // execute() blocks until the response arrives. Network exceptions are not caught here and
        // propagate to the caller, while use closes the response on every path.
        httpClient.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                ShareTinkerLog.i("tinker", "syncDownloadPatch, success")
                // The body goes to a temporary file first, so unverified bytes never sit at the
                // final patch file path.
                val patchPackFile = getTempPatchFile(context)
                response.body()?.byteStream()?.use { input ->
                    FileOutputStream(patchPackFile).use { output ->
                        input.copyTo(output)
                        output.flush()
                    }
                }
                val isPatchMD5Valid = DigestUtils.md5File(patchPackFile.absolutePath)
                    .equals(newPatchInfo.patchMD5, true)
                if (isPatchMD5Valid) {
                    HotFixTrackerAdapter.trackEvent(HotFixEvent(newPatchInfo.releaseId, "patch_download_success", curPatchInfo.releaseId))

                    val patchFile = getPatchFile(context)
                    // renameTo reports failure through its return value instead of throwing, so
                    // both outcomes are handled here.
                    val success = patchPackFile.renameTo(patchFile)
                    if (success) {
                        PatchPrefs.saveTmpPatchInfo(context, newPatchInfo)
                        ShareTinkerLog.i(logTag, "补丁下载完成, 马上进行Tinker应用")
                        HotFixLog.appendLog(context, "download success;\n")
                        TinkerInstaller.onReceiveUpgradePatch(context, patchFile.absolutePath)
                    } else {
                        // The temporary file is removed so a failed rename leaves nothing behind.
                        patchPackFile.takeIf { it.exists() }?.delete()
                        ShareTinkerLog.w(logTag, "补丁临时文件重命名失败")
                        HotFixLog.appendLog(context, "rename failed;\n")
                    }
                } else {
                    // A mismatched download is deleted and never reaches Tinker.
                    patchPackFile.takeIf { it.exists() }?.delete()
                    ShareTinkerLog.w(logTag, "当前下载的补丁文件md5校验不通过")
                    HotFixLog.appendLog(context, "md5 error;\n")
                }
            } else {
                // A non-2xx response writes nothing to disk and only logs the request and
                // response.
                ShareTinkerLog.w(logTag, "补丁文件Http下载异常, request = $request\nresponse = $response")
                HotFixLog.appendLog(context, "download fail;\n")
            }
        }
    }
}

/*
 * Adds a crash-count limit to Tinker's default patch check. A patch that passes the parent checks
 * is still refused with ResultCodes.ERROR_RETRY_LIMIT once its stored count reaches five.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import android.content.Context.MODE_MULTI_PROCESS
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.loader.shareutil.ShareConstants
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog
import java.io.File

class HelloPatchListener(context: Context) : DefaultPatchListener(context) {


    override fun patchCheck(path: String?, patchMd5: String?): Int {
        ShareTinkerLog.i(LOG_TAG, "receive a patch file: %s, file size:%d", path, SharePatchFileUtil.getFileOrDirectorySize(File(path)))
        var returnCode = super.patchCheck(path, patchMd5)
        if (returnCode == ShareConstants.ERROR_PATCH_OK) {
            // The count is stored in Tinker's shared preferences under the patch MD5 and defaults
            // to 0. MODE_MULTI_PROCESS makes the preference file reload so values written by other
            // processes are seen.
            val fastCrashCount = context.getSharedPreferences(ShareConstants.TINKER_SHARE_PREFERENCE_CONFIG, MODE_MULTI_PROCESS).getInt(patchMd5, 0)
            // Example: counts 0 to 4 keep ERROR_PATCH_OK, while 5 or more return -23.
            if (fastCrashCount >= 5) {
                //you have fail five more times, just stop it
                returnCode = ResultCodes.ERROR_RETRY_LIMIT
            }
        }
        return returnCode
    }

    companion object {
        private const val LOG_TAG = "Tinker.HelloPatchListener"
    }
}

/*
 * Stores patch bookkeeping in the private "hello_hot_fix" preferences: the current, temporary and
 * latest failed patches as JSON PatchInfo strings, plus the base value used by AppInfo2. Each save
 * fills an empty appVersion with the installed version name, changing the object passed in, and
 * writes asynchronously with apply. Reading the current or temporary entry gives an empty
 * PatchInfo when it is absent or unparsable, while the latest failed entry gives null.
 */
package com.cytavel.hotfix.digest

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.networking.util.JsonHelper
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog

object PatchPrefs {
    // patch info
    private const val KEY_PATCH = "hello_patch"
    private const val KEY_TMP_PATCH = "hello_patch_tmp"

    private const val KEY_BASE_VER = "hello_base_apk_ver"

    // 最新失败的补丁信息
    private const val KEY_LATEST_FAILED_PATCH = "hello_latest_failed_patch"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("hello_hot_fix", Context.MODE_PRIVATE)
    }


    /**
     * 一些临时文件信息
     */
    fun saveTmpPatchInfo(context: Context, tmpPatchInfo: PatchInfo) {
        // Changes the caller's object, so it carries the version name afterwards.
        if (tmpPatchInfo.appVersion.isNullOrEmpty()) {
            tmpPatchInfo.appVersion = AppInfo2.getVersionName(context)
        }
        val tmpPatchInfoString = JsonHelper.getInstance().toJson(tmpPatchInfo)
        getPrefs(context).edit().putString(KEY_TMP_PATCH, tmpPatchInfoString).apply()
    }


    /**
     * 清除临时补丁
     */
    fun clearTmpPatchInfo(context: Context) {
        getPrefs(context).edit().remove(KEY_TMP_PATCH).apply()
    }


    /**
     * 一些临时文件信息
     */
    fun getTmpPatchInfo(context: Context): PatchInfo {
        val tmpPatchInfoString = getPrefs(context).getString(KEY_TMP_PATCH, null)
        if (tmpPatchInfoString.isNullOrEmpty()) {
            return PatchInfo()
        }

        // A null parse result falls back to an empty PatchInfo, so callers never get null here.
        return JsonHelper.getInstance().fromJson(tmpPatchInfoString, PatchInfo::class.java) ?: PatchInfo()
    }

    /**
     * 补丁信息存取
     */
    fun savePatchInfo(context: Context, patchInfo: PatchInfo) {
        if (patchInfo.appVersion.isNullOrEmpty()) {
            patchInfo.appVersion = AppInfo2.getVersionName(context)
        }
        val infoString = JsonHelper.getInstance().toJson(patchInfo)
        getPrefs(context).edit().putString(KEY_PATCH, infoString).apply()
    }

    fun getPatchInfo(context: Context): PatchInfo {
        val patchInfoString = getPrefs(context).getString(KEY_PATCH, null)
        if (patchInfoString.isNullOrEmpty()) {
            return PatchInfo()
        }
        ShareTinkerLog.i("tinker", "getPatchInfo -- $patchInfoString")

        return JsonHelper.getInstance().fromJson(patchInfoString, PatchInfo::class.java) ?: PatchInfo()
    }

    fun clearPatchInfo(context: Context) {
        // Removes both the current and temporary entries in a single edit.
        getPrefs(context).edit().remove(KEY_PATCH).remove(KEY_TMP_PATCH).apply()
    }

    /**
     * 基础版本存取
     */
    fun saveBaseVer(context: Context, curBaseVer: String) {
        getPrefs(context).edit().putString(KEY_BASE_VER, curBaseVer).apply()
    }

    fun getBaseVer(context: Context): String {
        // Gives "" when nothing has been stored yet.
        return getPrefs(context).getString(KEY_BASE_VER, null)?:""
    }

    /**
     * 存取最新失败补丁
     */
    fun saveLatestFailedPatch(context: Context, patchInfo: PatchInfo) {
        if (patchInfo.appVersion.isNullOrEmpty()) {
            patchInfo.appVersion = AppInfo2.getVersionName(context)
        }
        val infoString = JsonHelper.getInstance().toJson(patchInfo)
        getPrefs(context).edit().putString(KEY_LATEST_FAILED_PATCH, infoString).apply()
    }

    fun getLatestFailedPatch(context: Context): PatchInfo? {
        val patchInfoString = getPrefs(context)
            .getString(KEY_LATEST_FAILED_PATCH, null)

        // Unlike the other getters, an absent entry is reported as null rather than as an empty
        // PatchInfo.
        if (patchInfoString.isNullOrEmpty()) return null

        return JsonHelper.getInstance().fromJson(patchInfoString, PatchInfo::class.java)
    }
}

/*
 * Builds patch file paths under cacheDir/patch/files. The default suffix gives
 * cacheDir/patch/files/helloHotFix.hbp, and the temp variant gives
 * cacheDir/patch/files/tmp/helloHotFix.hbp_tmp.
 */
package com.cytavel.hotfix.digest

import android.content.Context
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog
import java.io.File

private const val TAG = "HelloFileUtil"

//补丁文件夹 安装相关文件夹此文件夹下
const val PATCH_DIR = "patch"

/**
 * Returns the same file for chaining; it creates only directories, never the file itself.
 */
fun File.ensureParentDir(): File {
    if (parentFile != null && !parentFile.exists()) {
        parentFile.mkdirs()
    }
    return this
}

/**
 * Deletes any existing file so the caller writes a fresh one; a failed delete is only logged.
 */
fun getPatchFile(context: Context, nameSuffix: String = "helloHotFix"): File = getPatchPackFile(context, nameSuffix).ensureParentDir().also {
    if (it.exists() && !it.delete()) {
        ShareTinkerLog.w(TAG, "补丁文件删除失败: ${it.absolutePath}")
    }
}

fun getTempPatchFile(context: Context, nameSuffix: String = "helloHotFix")= File(context.getCacheDir(), "$PATCH_DIR/files/tmp/$nameSuffix.hbp_tmp").ensureParentDir().also {
    if (it.exists()&&!it.delete()){
        ShareTinkerLog.w(TAG, "补丁临时文件删除失败: ${it.absolutePath}")
    }
}

/**
 * Builds the path only; nothing is created or deleted.
 */
fun getPatchPackFile(context: Context, nameSuffix: String = "helloHotFix") =
    File(context.getCacheDir(), "$PATCH_DIR/files/$nameSuffix.hbp")

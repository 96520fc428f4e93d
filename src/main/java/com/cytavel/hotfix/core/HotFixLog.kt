/*
 * Keeps a hidden .hflog file in the public Documents directory. Its first line holds "hfid=<id>",
 * and log lines are appended after it. getOrCreateDeviceId creates the file. appendLog writes only
 * when the file already exists, so logging depends on the id having been created first. All three
 * functions swallow exceptions: failures give "" or do nothing. reportPatchResult sends the patch
 * outcome as an expose event through UbtTracker.
 */
package com.cytavel.hotfix.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File
import java.time.LocalDateTime
import java.util.UUID

class HotFixLog {

    companion object {

        /**
         * 文件名
         */
        private val LOG_FILE_NAME = ".hflog"

        /**
         * Returns "" if storage can't be written, the Documents directory is null, or any step
         * throws.
         */
        fun getOrCreateDeviceId(context: Context): String {
            return try {
                if (context.canWriteExternalStorage()) {
                    val file =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                            ?: return ""
                    if (!file.exists())
                        // The mkdir result is ignored. If it fails, the file calls below throw and
                        // the outer catch returns "".
                        file.mkdir()

                    val logFile = File(file, LOG_FILE_NAME)
                    // Example: the text "hfid=abcd \nx : y" splits at "=" into element 1, "abcd
                    // \nx : y". Cutting at the newline and trimming gives "abcd". A file without
                    // "=" throws IndexOutOfBounds, and the result is "".
                    if (logFile.exists()) {
                        // 日志也追加在同一文件中, 只取 hfid 所在的第一行
                        logFile.readText().split("=")[1].substringBefore("\n").trim()
                    } else {
                        // The 36-character UUID becomes 32 hex characters once the hyphens are
                        // removed. substring(17) then keeps the last 15.
                        val hfid = UUID.randomUUID()
                            .toString()
                            .replace("-", "")
                            .substring(17)
                        // A write failure is ignored. The id is still returned but not saved, so
                        // the next call makes a different one.
                        try {
                            logFile.createNewFile()
                            logFile.writeText("hfid=$hfid \n")
                        } catch (e: Exception) {
                        }
                        hfid
                    }

                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Above Android Q (API 29), no permission check is made. At Q or below,
         * WRITE_EXTERNAL_STORAGE must be granted.
         */
        private fun Context.canWriteExternalStorage(): Boolean =
            Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                    || packageManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                packageName
            ) == PackageManager.PERMISSION_GRANTED

        /**
         * No newline is added, so content must end with one if lines are to stay separate.
         */
        fun appendLog(context: Context?, content: String) {
            if (context == null) {
                return
            }
            try {
                if (context.canWriteExternalStorage()) {
                    val file =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                            ?: return

                    val logFile = File(file, LOG_FILE_NAME)
                    if (logFile.exists()) {
                        // java.time needs API 26. Older devices get a leading space and no
                        // timestamp.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            logFile.appendText("${LocalDateTime.now()} : $content")
                        } else {
                            logFile.appendText(" $content")
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * 打点上传补丁更新相关
         */
        fun reportPatchResult(isPatchSuccess: Boolean) {
            // The outcome is sent as the string "true" or "false", and tracking errors are
            // ignored.
            try {
                val event =
                    ExposeEvent("platform", "tinker_hotfix", "has_patch", "has_patch", 1)
                event.putBusinessInfo("isPatchSuccess",isPatchSuccess.toString())
                UbtTracker.getInstance().track(event)
            } catch (e: Exception) {
            }
        }
    }
}

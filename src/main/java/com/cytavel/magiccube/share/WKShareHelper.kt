/*
 * Shares a ShareInfo through a lazily created ShareCoreHandler, which is reused for later shares
 * and released with the owner. For share type "2" it first writes the bitmap to a new PNG file and
 * points the info's image fields at it. Mini program shares first load a cover image with Glide on
 * an IO coroutine and crop it before sharing. The handler's platform result is mapped back to a
 * string type for the caller's callback.
 */
package com.cytavel.magiccube.share

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import com.bumptech.glide.Glide
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.publicbundle.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WKShareHelper(private val context: Context) : ShareLifecycle {

    private var shareCoreHandler: ShareCoreHandler? = null
    /**
     * The path is built from the directory, the current millis and "share.png"; newImagePath
     * replaces it so each share writes a fresh file.
     */
    private var imagePath = "${FileUtils.getDirectory(context)}${System.currentTimeMillis()}share.png"

    private fun newImagePath(): String {
        imagePath = "${FileUtils.getDirectory(context)}${System.currentTimeMillis()}share.png"
        return imagePath
    }

    private fun saveBitmap(bitmap: Bitmap, path: String = imagePath, isRecycle: Boolean = false) {
        try {
            val pathFile = File(path)
            if (pathFile.exists()) {
                pathFile.delete()
            }

            // flush runs only when compression succeeds; any error is printed and swallowed,
            // leaving the caller to use the path anyway.
            FileOutputStream(File(path)).use { str ->
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, str)) {
                    str.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The bitmap is recycled only when asked; share passes false because the bitmap still
            // belongs to ShareInfo.
            if (isRecycle && !bitmap.isRecycled) {
                bitmap.recycle()
                System.gc()
            }
        }
    }

    fun share(shareType: String?, shareInfo: ShareInfo, shareCallback: (platType: String, boolean: Boolean) -> Unit) {
        val shareBitmap = shareInfo.shareImageBtmp
        if (shareBitmap != null && !shareBitmap.isRecycled && shareType == "2") {
            saveBitmap(shareBitmap, newImagePath(), false)
            shareInfo.shareImageUrl = imagePath
            shareInfo.imagePath = imagePath
        }
        // The handler is stored after handleShareImage returns; in the synchronous case
        // performShare has already used the local handler.
        val handler = shareCoreHandler ?: ShareCoreHandler(context)
        handleShareImage(shareInfo, Runnable {
            performShare(handler, shareInfo, shareType, shareCallback)
        })
        shareCoreHandler = handler
    }

    private fun performShare(
        handler: ShareCoreHandler,
        shareInfo: ShareInfo,
        shareType: String?,
        shareCallback: (platType: String, boolean: Boolean) -> Unit
    ) {
        handler.setShareInfo(shareInfo)
        handler.setShareResultListener { platType, boolean ->
            invokeCallback(shareCallback, platType, boolean)
        }
        handler.shareByType(shareInfo.shareType, mapToSdkType(shareType))
    }

    private fun invokeCallback(
        shareCallback: (platType: String, boolean: Boolean) -> Unit,
        shareType: Int,
        success: Boolean
    ) {
        val rawShareType = shareTypeToString(shareType)
        shareCallback(rawShareType, success)
    }

    // Mini program shares need a cover bitmap, loaded from the image url before sharing
    private fun handleShareImage(shareInfo: ShareInfo, runnable: Runnable) {
        val imagePath = shareInfo.resolveImagePath()

        // Applies only to share type 1 with a mini program path and user name, and when some image
        // path resolves.
        if (shareInfo.shareType == 1
            && !shareInfo.miniProgramPath.isNullOrBlank()
            && !shareInfo.miniProgramUserName.isNullOrBlank()
            && !imagePath.isNullOrBlank()
        ) {
            GlobalScope.launch(Dispatchers.IO) {
                // Int.MIN_VALUE is Glide's original-size request. If loading throws, the coroutine
                // returns without running the share.
                val image = runCatching {
                    Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .submit(
                            Int.MIN_VALUE,
                            Int.MIN_VALUE
                        )
                        .get()
                }.getOrNull() ?: return@launch

                // The thumbnail is center-cropped to a 5:4 shape, e.g. a 1000×1200 image becomes
                // 1000×800.
                val thumbnail = ThumbnailUtils.extractThumbnail(
                    image,
                    image.width,
                    (image.width * 0.8).toInt()
                )
                shareInfo.shareImageBtmp = thumbnail

                // The share then runs on the IO dispatcher, not the caller's thread.
                runnable.run()
            }
        } else {
            runnable.run()
        }
    }

    private fun ShareInfo.resolveImagePath(): String? {
        // The first non-blank field wins in this order: imagePath, shareImageUrl, imageUrl; if all
        // are blank the result is null.
        val imagePath = when {
            !imagePath.isNullOrBlank() -> imagePath
            !shareImageUrl.isNullOrBlank() -> shareImageUrl
            !imageUrl.isNullOrBlank() -> imageUrl
            else -> null
        }
        return imagePath
    }

    fun getByteCount(bitmap: Bitmap): Int {
        return when {
            // API 19+ reports the allocation size, which can exceed the pixel data for a reused
            // bitmap.
            Build.VERSION.SDK_INT >= 19 -> bitmap.allocationByteCount
            Build.VERSION.SDK_INT >= 12 -> bitmap.byteCount
            else -> bitmap.rowBytes * bitmap.height
        }
    }

    override fun release() {
        shareCoreHandler?.release()
    }

    override fun onPausedChanged(paused: Boolean) {
    }

    override fun onStoppedChanged(stopped: Boolean) {
    }

    companion object {
        val TAG = "share_WKShareHelper"
        val fallbackShareType = 5

        /**
         * Unknown or null input yields -1; "5" yields fallbackShareType, which is also 5.
         */
        fun parseShareType(shareType: String?): Int {
            return when (shareType) {
                "1" -> 1
                "2" -> 2
                "3" -> 3
                "4" -> 4
                "5" -> fallbackShareType
                else -> -1
            }
        }

        // Maps the page's share type to the type passed on to ShareCoreHandler
        fun mapToSdkType(shareType: String?): Int {
            // For example, "1" becomes 5, both "2" and "3" become 2, and anything else becomes 0.
            return when(shareType) {
                "1" -> 5
                "2" -> 2
                "3" -> 2
                else -> 0
            }
        }

        /**
         * Platform types other than 1–4, including 5, map to an empty string.
         */
        fun shareTypeToString(shareType: Int): String {
            return when (shareType) {
                1 -> "1"
                2 -> "2"
                3 -> "3"
                4 -> "4"
                else -> ""
            }
        }

    }

}

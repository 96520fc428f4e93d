/*
 * Writes a bitmap to a PNG file and passes a bitmap plus that file's path to ShareCoreHandler for
 * a given share type. saveBitmap (with its default path) and share use the same sharePath. share
 * writes nothing itself, so the file at that path holds whatever saveBitmap last wrote there. On
 * ON_DESTROY the helper releases the handler and unregisters itself, but only when the context is
 * a LifecycleOwner.
 */
package com.cytavel.userbundle.business.medal.share

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.publicbundle.util.FileUtils
import java.io.File
import java.io.FileOutputStream

class MedalShareHelper(val context: Context) : LifecycleObserver {

    /**
     * The file name is appended directly, so the file lands inside the directory only if the
     * returned path ends with a separator.
     */
    private val sharePath = FileUtils.getDirPath(context) + "share.png"

    /**
     * Built on first use by either share or onDestroy.
     */
    private val shareCoreHandler: ShareCoreHandler by lazy { ShareCoreHandler(context) }

    /**
     * 保存bitmap到本地
     */
    fun saveBitmap(
            bitmap: Bitmap,
            imagePath: String = sharePath,
            recycle: Boolean = false
    ) {
        // Any failure, such as an unwritable path, is printed and swallowed, so the caller gets no
        // signal.
        try {
            FileOutputStream(File(imagePath)).use { fos ->
                // PNG is lossless, so the quality value 80 has no effect. The stream is flushed
                // only when compress reports success, and is always closed.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
                    fos.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs whether or not the write succeeded. It recycles only when asked to and when the
            // bitmap is not already recycled.
            if (recycle && !bitmap.isRecycled) {
                bitmap.recycle()
                System.gc()
            }
        }
    }

    fun share(shareBitmap: Bitmap, shareType: Int) {
        shareCoreHandler.apply {
            setShareInfo(ShareInfo().apply {
                setShareImageBtmp(shareBitmap)
                setShareImageUrl(sharePath)
                imagePath = sharePath
            })
            // Share types the handler cannot handle are silently dropped.
            if (canHandle(shareType)) {
                shareByType(shareType, 2)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        shareCoreHandler.release()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }
}

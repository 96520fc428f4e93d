/*
 * Image view that survives a failed draw: the first exception thrown while drawing triggers one
 * reload of the same URL with the stored placeholder, and a second failure is only reported
 * through loadErrorCallback. setImageBitmap records the URL and placeholder that the retry needs
 * and resets the error count when either one changes.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy

open class SafeCacheImageView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0
) : AppCompatImageView(
        context,
        attrs,
        defStyleAttr) {


    /**
     * Counts draw failures for the current image: 0 means none, 1 means the retry was issued, and
     * 2 or more means retrying is over.
     */
    private var drawError = 0
    var loadErrorCallback: ((isFirstError: Boolean, imageUrl: String) -> Unit)? = null
    private var imageStrategy: ImageRequestConfig? = null
    private var placeHolderId = 0
    private var imageUrl = ""

    fun setImageBitmap(bm: Bitmap?, imageUrl: String, placeHolderId: Int) {
        if (imageUrl != this.imageUrl || placeHolderId != this.placeHolderId) {
            drawError = 0
            imageStrategy = null
        }
        this.imageUrl = imageUrl
        this.placeHolderId = placeHolderId
        super.setImageBitmap(bm)
    }

    override fun onDraw(canvas: Canvas) {
        // Trace: the first failure goes to the else branch, raising the count to 1 and calling
        // back with true; the next failure lands here, raising it to 2 and calling back with
        // false; any later failure reaches retryWhenFirstDrawError again, which returns early with
        // no callback.
        if (drawError == 1) {
            try {
                super.onDraw(canvas)
            } catch (throwable: Exception) {
                drawError++
                loadErrorCallback?.invoke(false, imageUrl)
            }
        } else {
            try {
                super.onDraw(canvas)
            } catch (throwable: Exception) {
                retryWhenFirstDrawError()
            }
        }
    }

    private fun retryWhenFirstDrawError() {
        drawError++
        if (drawError > 1) {
            return
        }
        if (imageStrategy == null) {
            imageStrategy = ImageOptions.ImageOptionsBuilder()
                    .withPlaceholder(placeHolderId)
                    .withScale(Config.SCALE.FIT_CENTER)
                    .toUrlRequest(imageUrl)
        }
        imageStrategy?.let {
            loadStrategy(it)
        }
        loadErrorCallback?.invoke(true, imageUrl)
    }
}

/*
 * Draws a full-size mask whose look depends on one of three status values. showDefault,
 * showPreview and showPlaying each set the status and schedule a redraw, and onDraw dispatches to
 * the matching drawing routine. The default look is a black background with a gray rounded panel,
 * dotted guide boxes and a tip. The preview look cuts a transparent rounded window through the
 * black and adds the guides; the playing look only cuts the window. All routines share one Paint,
 * so each sets the color, xfermode or alpha it relies on.
 */
package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.hello.rover.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class SCRecordMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private val blackColor by lazy { ContextCompat.getColor(context, R.color.sc_common_color_000000) }
    private val whiteColor by lazy { ContextCompat.getColor(context, R.color.color_white_bg) }
    private val grayColor by lazy { ContextCompat.getColor(context, R.color.sc_common_color_879394) }
    /**
     * Both bitmaps are decoded once, on the first call to drawVirtualBox, and then reused on every
     * later draw.
     */
    private val bigDottedBoxBitmap: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.sc_mask_big_dotted_box) }
    private val smallDottedBoxBitmap: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.sc_mask_small_dotted_box) }

    companion object {
        const val DEFAULT = 0
        const val PREVIEW = 1
        const val PLAYING = 2
    }

    private var currentStatus = DEFAULT

    /**
     * The text alignment and size set in drawVirtualBox stay on this paint for later draws;
     * rectangle and bitmap draws ignore them.
     */
    private var paint = Paint().apply {
        isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        drawByStatus(canvas)
    }

    private fun drawByStatus(canvas: Canvas) {
        when (currentStatus) {
            DEFAULT -> drawDefaultView(canvas)
            PREVIEW -> drawPreviewView(canvas)
            PLAYING -> drawPlayingView(canvas)
        }
    }

    fun showDefault() {
        currentStatus = DEFAULT
        // postInvalidate, unlike invalidate, can be called from a non-UI thread.
        postInvalidate()
    }

    fun showPreview() {
        currentStatus = PREVIEW
        postInvalidate()
    }

    fun showPlaying() {
        currentStatus = PLAYING
        postInvalidate()
    }


    private fun drawDefaultView(canvas: Canvas) {
        drawBlackBg(canvas)

        paint.color = grayColor
        val left = context.dip(16f).toFloat()
        val top = context.dip(151f).toFloat()
        // The panel is inset 16dp from each side, starts 151dp down, is 251dp tall and has 8dp
        // corners, the same geometry that drawTranCenter clears.
        canvas.drawRoundRect(left, top, left + (width - 2f * context.dip(16f)), top + context.dip(251f), context.dip(8f).toFloat(), context.dip(8f).toFloat(), paint)

        drawVirtualBox(canvas)
    }


    private fun drawPreviewView(canvas: Canvas) {
        // The offscreen layer confines the CLEAR draw to the black fill, so restoring the layer
        // composites a transparent hole over whatever lies beneath this view.
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        drawBlackBg(canvas)
        //绘制中心区域
        drawTranCenter(canvas)
        canvas.restoreToCount(saveCount)

        drawVirtualBox(canvas)
    }


    private fun drawPlayingView(canvas: Canvas) {
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        drawBlackBg(canvas)
        //绘制中心区域
        drawTranCenter(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun drawTranCenter(canvas: Canvas) {
        // CLEAR zeroes every pixel the rounded rect covers; it is reset to null afterwards so
        // later draws with this paint blend normally.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        val left = context.dip(16f).toFloat()
        val top = context.dip(151f).toFloat()
        canvas.drawRoundRect(left, top, left + (width - 2f * context.dip(16f)), top + context.dip(251f), context.dip(8f).toFloat(), context.dip(8f).toFloat(), paint)
        paint.xfermode = null
    }

    private fun drawVirtualBox(canvas: Canvas) {
        paint.alpha = 255
        val bigL = context.dip(34f).toFloat()
        val bigT = context.dip(173f).toFloat()
        // On a 360dp-wide view at density 1, bigW is 360 − 68 = 292 px, so the bitmap is stretched
        // to 292 px wide and 207 px tall.
        val bigW = (width - context.dip(34f)  * 2)
        val bigH = context.dip(207f)
        val bigMatrix = Matrix()
        // Scaling comes before translating, so the offset is not scaled and the top-left corner
        // lands exactly at (bigL, bigT).
        bigMatrix.postScale(
        bigW / (bigDottedBoxBitmap.width * 1.0f),
        bigH / (bigDottedBoxBitmap.height * 1.0f))
        bigMatrix.postTranslate(bigL, bigT)
        canvas.drawBitmap(bigDottedBoxBitmap, bigMatrix, paint)

        val smallL = context.dip(125f).toFloat()
        val smallT = context.dip(292f).toFloat()
        val smallW = (width - context.dip(125f) * 2)
        val smallH = context.dip(42f)
        val smallMatrix = Matrix()
        smallMatrix.postScale(
                smallW / (smallDottedBoxBitmap.width * 1.0f),
                smallH / (smallDottedBoxBitmap.height * 1.0f))
        smallMatrix.postTranslate(smallL, smallT)
        canvas.drawBitmap(smallDottedBoxBitmap, smallMatrix, paint)

        paint.textAlign = Paint.Align.CENTER
        paint.color = whiteColor
        paint.textSize = context.sp(16).toFloat()
        val fontMetrics = paint.fontMetrics
        // This centers the text vertically on the small box. With top −15 and bottom 4, the
        // baseline sits 19 / 2 − 4 = 5.5 px below the box's middle.
        val baseLine = smallT + smallH / 2f +  ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
        canvas.drawText(context.getString(R.string.sc_cert_mask_tip), width / 2f, baseLine, paint)

    }

    private fun drawBlackBg(canvas: Canvas) {
        // The color is set on every call because the shared paint may still hold gray or white
        // from an earlier draw.
        paint.color = blackColor
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

}

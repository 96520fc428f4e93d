/*
 * Draws a dimming mask with a rounded transparent window for a camera preview, plus a stroked
 * border, optional thick corner brackets and an optional hint bitmap. Styling is read from XML
 * attributes once, in the constructor. Sizes come from setCameraSize, setTotalWidth and
 * setTotalHeight, which clamp values to the screen size. Callers must set them before drawing,
 * because onDraw draws nothing while the camera width or height is zero. The window is centered in
 * the total area unless margins are set, and the screen lookups need the view's context to be an
 * Activity.
 */
package com.cytavel.middle.securitycenter.horizontal.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.util.DensityUtils
import kotlin.math.max
import kotlin.math.min

/**
 * The secondary constructors chain down to this one, so each of them runs the attribute parsing in
 * init.
 */
class SeCameraMaskView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val FRAME_TYPE_PHOTO = 0
        const val FRAME_TYPE_VIDEO = 1

        const val DEFAULT_FRAME_WIDTH = 2
        const val DEFAULT_FRAME_CORNER = 6
        const val DEFAULT_FRAME_BOLD_LENGTH = 50
    }


    private var frameWidth = 0
    private var frameColor = 0
    private var frameCorner = 0
    private var maskColor = 0
    private var cameraFrameColor = 0
    private var boldFrameCornerWidth = 0
    private var boldFrameCornerLength = 0
    private var showBoldFrameCornerWidth = false
    private var frameLeftMargin = 0
    private var frameTopMargin = 0
    /**
     * Set by setTotalWidth and may grow in onMeasure; together with totalHeight it bounds the mask
     * rectangle and the camera window.
     */
    var totalWidth = 0;private set
    var totalHeight = 0;private set
    var cameraWidth = 0;private set
    var cameraHeight = 0;private set
    private var contentHeight = 0
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val rectF = RectF()
    /**
     * Computed lazily on first read, which happens in onMeasure or a size setter; the cast
     * requires the context to be an Activity.
     */
    private val screenWidth by lazy { DensityUtils.getScreenWidth((getContext() as Activity)) }
    private val screenHeight by lazy { DensityUtils.getScreenHeight((getContext() as Activity)) }
    private var frameType = 0
    private var showFrame = true

    //提示图标
    private var iconLeft = 0
    private var iconTop = 0
    private var iconBitmap: Bitmap? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeCameraMaskView)
        frameWidth = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frameWidth, DEFAULT_FRAME_WIDTH)
        frameColor = typedArray.getColor(R.styleable.SeCameraMaskView_frameColor, Color.WHITE)
        frameCorner = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frameCorner, DEFAULT_FRAME_CORNER)
        maskColor = typedArray.getColor(R.styleable.SeCameraMaskView_maskColor, Color.parseColor("#b3000000"))
        cameraFrameColor = typedArray.getColor(R.styleable.SeCameraMaskView_cameraFrameColor, Color.parseColor("#00000000"))
        boldFrameCornerWidth = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_boldFrameCornerWidth, DEFAULT_FRAME_CORNER)
        boldFrameCornerLength = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_boldFrameCornerLength, DEFAULT_FRAME_BOLD_LENGTH)
        showBoldFrameCornerWidth = typedArray.getBoolean(R.styleable.SeCameraMaskView_showBoldFrameCornerWidth, false)
        frameLeftMargin = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frameLeftMargin, 0)
        frameTopMargin = typedArray.getDimensionPixelOffset(R.styleable.SeCameraMaskView_frameTopMargin, 0)
        frameType = typedArray.getInteger(R.styleable.SeCameraMaskView_frameType, FRAME_TYPE_PHOTO)
        typedArray.recycle()

        framePaint.color = frameColor
        framePaint.strokeWidth = frameWidth.toFloat()
        framePaint.style = Paint.Style.STROKE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtils.dp2px(context, 15f).toFloat()
        // Drawing uses a software layer, so the CLEAR xfermode in onDraw erases pixels in the
        // offscreen layer that saveLayer creates.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        // The total width grows only when it was set to exactly the screen width and the exact
        // measured width is at least that. For example, a screen of 1080 with a measured width of
        // 1120 gives 1120; any other caller value is kept.
        if (wMode == MeasureSpec.EXACTLY && totalWidth == screenWidth && measuredWidth >= screenWidth) {
            this.totalWidth = max(totalWidth, measuredWidth)
        }
        if (hMode == MeasureSpec.EXACTLY && totalHeight == screenHeight && measuredHeight >= screenHeight) {
            this.totalHeight = max(totalHeight, measuredHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cameraHeight == 0 || cameraWidth == 0) return
        // The clamp is written back to the fields, so the camera size stays at most the total size
        // for later frames.
        this.cameraWidth = min(cameraWidth, totalWidth)
        this.cameraHeight = min(cameraHeight, totalHeight)
        // When the window covers the whole area there is nothing to mask, and the hint icon is
        // skipped too.
        if (this.cameraWidth == this.totalWidth && this.cameraHeight == totalHeight) return
        // Video frames center vertically in the measured view height rather than in totalHeight.
        contentHeight = (if (frameType == FRAME_TYPE_VIDEO) measuredHeight else totalHeight)
        if (showFrame) {
            val horizontalGap = (totalWidth - cameraWidth) / 2
            val verticalGap = (contentHeight - cameraHeight) / 2
            // A positive margin pins that edge and keeps the camera size; otherwise the window is
            // centered. For example, a 1080x1920 total with a 900x900 camera gives l=90, t=510,
            // r=990, b=1410.
            val l = if (frameLeftMargin > 0) frameLeftMargin else horizontalGap
            val t = if (frameTopMargin > 0) frameTopMargin else verticalGap
            val r = if (frameLeftMargin > 0) cameraWidth + l else totalWidth - horizontalGap
            val b = if (frameTopMargin > 0) cameraHeight + frameTopMargin else contentHeight - verticalGap
            // Masking happens in an offscreen layer, so CLEAR clears only the mask and not what
            // lies beneath this view.
            val flag = canvas.saveLayer(0f, 0f, this.width.toFloat(), this.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            paint.color = maskColor
            canvas.drawRect(0f, 0f, totalWidth.toFloat(), totalHeight.toFloat(), paint)
            paint.xfermode = xfermode
            paint.color = cameraFrameColor
            rectF.left = l.toFloat()
            rectF.top = t.toFloat()
            rectF.right = r.toFloat()
            rectF.bottom = b.toFloat()
            canvas.drawRoundRect(rectF, frameCorner.toFloat(), frameCorner.toFloat(), paint)

            paint.xfermode = null
            canvas.restoreToCount(flag)
            // The stroke width is restored because drawBoldCorner changes it on the shared
            // framePaint.
            framePaint.strokeWidth = frameWidth.toFloat()
            canvas.drawRoundRect(rectF, frameCorner.toFloat(), frameCorner.toFloat(), framePaint)
            if (showBoldFrameCornerWidth)
                // The brackets are inset by the frame width so they sit inside the thin border.
                drawBoldCorner(l + frameWidth.toFloat(), t + frameWidth.toFloat(), r - frameWidth.toFloat(), b - frameWidth.toFloat(), canvas)
        }

        // The icon is drawn in view coordinates even when the frame is hidden, but only if the
        // early returns above were not taken.
        iconBitmap?.let {
            canvas.drawBitmap(it, iconLeft.toFloat(), iconTop.toFloat(), null)
        }
    }

    private fun drawBoldCorner(l: Float, t: Float, r: Float, b: Float, canvas: Canvas) {
        // The bracket stroke is the extra thickness over the border, for example 6 - 2 = 4 px.
        // Brackets are skipped when they would not be thicker than the border.
        if (boldFrameCornerWidth < frameWidth) return
        framePaint.strokeWidth = (boldFrameCornerWidth - frameWidth).toFloat()
        val path = Path()
        // Each path is an L of boldFrameCornerLength on both arms, traced through one corner. The
        // path is reset before the next corner so earlier segments are not redrawn.
        path.moveTo(l, t + boldFrameCornerLength)
        path.lineTo(l, t)
        path.lineTo(l + boldFrameCornerLength, t)
        canvas.drawPath(path, framePaint)
        path.reset()

        path.moveTo(r - boldFrameCornerLength, t)
        path.lineTo(r, t)
        path.lineTo(r, t + boldFrameCornerLength)
        canvas.drawPath(path, framePaint)
        path.reset()

        path.moveTo(l, b - boldFrameCornerLength)
        path.lineTo(l, b)
        path.lineTo(l + boldFrameCornerLength, b)
        canvas.drawPath(path, framePaint)
        path.reset()

        path.moveTo(r - boldFrameCornerLength, b)
        path.lineTo(r, b)
        path.lineTo(r, b - boldFrameCornerLength)
        canvas.drawPath(path, framePaint)
    }

    /**
     * Nothing is invalidated here, so the new size appears on the next draw; onDraw may clamp it
     * further to the total size.
     */
    fun setCameraSize(w: Int, h: Int) {
        this.cameraWidth = min(w, screenWidth)
        this.cameraHeight = min(h, screenHeight)
    }

    fun setTotalWidth(w: Int) {
        this.totalWidth = min(w, screenWidth)
    }

    fun setTotalHeight(h: Int) {
        this.totalHeight = min(h, screenHeight)
    }

    /**
     * The bitmap is kept and drawn each frame with no redraw requested here.
     */
    fun setHintIcon(l: Int, t: Int, icon: Bitmap) {
        this.iconLeft = l
        this.iconTop = t
        this.iconBitmap = icon
    }

    /**
     * Hiding the frame removes the mask and border but leaves the hint icon.
     */
    fun showFrame(show: Boolean) {
        this.showFrame = show
        invalidate()
    }
}

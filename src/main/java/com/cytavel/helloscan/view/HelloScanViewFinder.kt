/*
 * Draws a scanner overlay: a dimmed full-view background that fades in once, a grid laser bitmap
 * that sweeps down while no result is shown, a label line, and pulsing result bitmaps at detected
 * code positions that can be tapped. Callers drive it with drawResultPoints to switch to result
 * mode, drawViewfinder to return to laser mode, and release to cancel animators. onDraw picks the
 * mode from whether a result bitmap is set. Animator update listeners rewrite shared matrices and
 * paint alpha, then invalidate to redraw. The scale factors set on first draw map preview
 * coordinates to view coordinates for both drawing and touch hit testing.
 */
package com.cytavel.helloscan.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.cytavel.hellobikeatlas.R
import com.cytavel.helloscan.ResultClickListener
import com.cytavel.helloscan.ScanResult2

class HelloScanViewFinder(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var resultClickListener: ResultClickListener? = null

    /**
     * onDraw returns before drawing anything while this is false, so the overlay stays blank until
     * a caller enables it.
     */
    var drawLaserEnable: Boolean = false

    /**
     * Set on the first background draw so the fade-in animator is created only once; bgAnimEnd
     * then switches to painting fullBackColor directly.
     */
    private var bgAnimStart = false

    private var bgAnimEnd = false

    /**
     * Both factors start at 1 and act as "not yet computed"; onDraw fills them once from the view
     * size.
     */
    private var widthScaleFactor = 1f

    private var heightScaleFactor = 1f

    /**
     * Holds one matrix per result index; drawResultView appends to it and drawViewfinder clears
     * it.
     */
    private var resultMatrixList: ArrayList<Matrix>

    private var resultAnimator: ValueAnimator? = null

    private var scanResultList: List<ScanResult2>? = null

    private var resultBitmap: Bitmap? = null

    /**
     * Ratio of the requested on-screen size in pixels to the result bitmap's own size, set in
     * drawResultPoints.
     */
    private var resultBitmapScaleX = 0f

    private var resultBitmapScaleY = 0f

    private var fullBackColor = 0
    private val paint = Paint()

    private val bitmapPaint: Paint

    private val gridScannerAnimMatrix: Matrix

    private val gridLaserBitmap: Bitmap

    /**
     * Zero means not yet computed; it is filled in lazily on the first sweep because it depends on
     * the view height.
     */
    private var gridScannerEndTop = 0f

    private var gridScannerAnimatorSet: AnimatorSet? = null

    private val gridScannerTop: Float

    private val gridScannerLeft: Float

    private val gridScannerHeight: Float

    private var labelTextSize = 0f

    private var labelText: String? = null

    private val labelTextMarginBottom: Float

    private var labelTextColor = 0

    private val textPaint: Paint

    /**
     * When true, the label is drawn even while result bitmaps are shown.
     */
    private var drawLabelWhatever = false
    private val interpolator: TimeInterpolator
    private fun dp2px(context: Context, dpVal: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        if (!drawLaserEnable) return
        val width = width
        val height = height
        //初始化计算因子
        if (widthScaleFactor == 1f && heightScaleFactor == 1f) {
            // For example, a 540x960 view gives factors of 0.5 and 0.5, so a preview x of 400 maps
            // to 200.
            widthScaleFactor = width.toFloat() / PREVIEW_QR_CODE_WIDTH
            heightScaleFactor = height.toFloat() / PREVIEW_QR_CODE_HEIGHT
        }
        drawFullExterior(canvas, width, height)
        //绘制激光扫描线
        if (null == resultBitmap) {
            drawFullLaserScanner(canvas)
        } else {
            //绘制识别到二维码的结果
            drawResultView(canvas)
        }
        // The label shows in laser mode, or in result mode only when forced by setLabelText.
        if (drawLabelWhatever || null == resultBitmap) drawTextInfo(canvas, width)
    }

    /**
     * 绘制扫描区外部
     */
    private fun drawFullExterior(canvas: Canvas, width: Int, height: Int) {
        val color = fullBackColor
        // Until the fade ends, the paint color comes from the animator's updates; after it, the
        // configured color is used with its own alpha.
        if (!bgAnimEnd) {
            if (!bgAnimStart) {
                bgAnimStart = true
                animBgAlpha(color, canvas, width, height)
            }
        } else {
            paint.color = color
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    /**
     * Animates only the alpha from 0 to 77 over 40 ms, keeping the red, green and blue of
     * endColor; 77 equals the 0x4D alpha of the default background color.
     */
    private fun animBgAlpha(endColor: Int, canvas: Canvas, width: Int, height: Int) {
        val valueAnimator = ValueAnimator.ofInt(0, BG_ANIM_END_ALPHA)
        valueAnimator.duration = BG_ANIM_DURATION
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                bgAnimEnd = true
            }
        })
        valueAnimator.addUpdateListener { animator: ValueAnimator ->
            val alpha = Integer.parseInt(animator.animatedValue.toString())
            paint.color = Color.argb(alpha, Color.red(endColor), Color.green(endColor), Color.blue(endColor))
            invalidate()
        }
        valueAnimator.start()
    }

    /**
     * 绘制扫描线
     */
    private fun drawFullLaserScanner(canvas: Canvas) {
        // While a sweep is running the bitmap is simply drawn at the matrix the animator last set;
        // once it finishes, the next draw builds and starts a new sweep, so the laser loops.
        if (gridScannerAnimatorSet != null && gridScannerAnimatorSet!!.isRunning) {
            canvas.drawBitmap(gridLaserBitmap, gridScannerAnimMatrix, bitmapPaint)
            return
        }
        // The end position leaves the bottom of the grid 30 dp above the label baseline, which
        // sits labelTextMarginBottom above the view bottom.
        if (0f == gridScannerEndTop) gridScannerEndTop = height - (labelTextMarginBottom + dp2px(context, 30f) + gridScannerHeight)
        val animator = ValueAnimator.ofFloat(gridScannerTop, gridScannerEndTop)
        // Duration is the sweep distance divided by 1050 times 1800 ms, with a 1200 ms floor; a
        // 1400 px distance gives 2400 ms, while 700 px gives exactly 1200 ms and so falls back to
        // the floor.
        val duration = if (MIN_GRID_TRANSLATE_ANIM_DURATION < (gridScannerEndTop - gridScannerTop) / GRID_FADE_ANIM_RADIO.toFloat() * GRID_TRANSLATE_ANIM_DURATION) ((gridScannerEndTop - gridScannerTop) / GRID_FADE_ANIM_RADIO.toFloat() * GRID_TRANSLATE_ANIM_DURATION).toLong() else MIN_GRID_TRANSLATE_ANIM_DURATION
        animator.duration = duration
        animator.interpolator = interpolator
        animator.addUpdateListener { animation: ValueAnimator ->
            val bitmapHeight = gridLaserBitmap.height.toFloat()
            val bitmapWidth = gridLaserBitmap.width.toFloat()
            // Target width spans the view minus gridScannerLeft on each side; the scale below
            // stretches the bitmap to that width and to gridScannerHeight.
            val endLeft = width - gridScannerLeft * 2
            val animValue = animation.animatedValue as Float
            gridScannerAnimMatrix.reset()
            gridScannerAnimMatrix.setTranslate(gridScannerLeft, animValue)
            gridScannerAnimMatrix.postScale(endLeft / bitmapWidth, gridScannerHeight / bitmapHeight)
            invalidate()
        }
        // Fades the laser in to alpha 100, not to full opacity, over the first 200 ms.
        val bitmapFadeInAnim = ValueAnimator.ofInt(0, 100)
        bitmapFadeInAnim.duration = GRID_FADE_ANIM_DURATION
        bitmapFadeInAnim.addUpdateListener { animation ->
            bitmapPaint.alpha = animation.animatedValue as Int
        }
        val bitmapFadeOutAnim = ValueAnimator.ofInt(100, 0)
        // The fade-out starts 400 ms before the sweep ends and lasts 200 ms; for a 1200 ms sweep
        // it runs from 800 to 1000 ms.
        bitmapFadeOutAnim.startDelay = duration - GRID_FADE_ANIM_DURATION * 2
        bitmapFadeOutAnim.duration = GRID_FADE_ANIM_DURATION
        bitmapFadeOutAnim.addUpdateListener { animation ->
            bitmapPaint.alpha = animation.animatedValue as Int
        }
        if (gridScannerAnimatorSet == null) gridScannerAnimatorSet = AnimatorSet()
        gridScannerAnimatorSet?.play(animator)?.with(bitmapFadeInAnim)?.with(bitmapFadeOutAnim)
        gridScannerAnimatorSet?.start()
    }

    /**
     * 绘制提示文字
     */
    private fun drawTextInfo(canvas: Canvas, width: Int) {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = labelTextColor
        textPaint.textSize = labelTextSize
        // Text baseline sits labelTextMarginBottom above the bottom edge, horizontally centred.
        val textY = height - labelTextMarginBottom

        labelText?.let {
            canvas.drawText(
                it, width / 2.0f, textY, textPaint
            )
        }
    }

    /**
     * 绘制二维码识别结果
     */
    private fun drawResultView(canvas: Canvas) {

        // The laser fade leaves bitmapPaint at a lower alpha, so result bitmaps need it reset to
        // full opacity.
        bitmapPaint.alpha = OPAQUE

        // 确保当前有多少个resultMatrix
        scanResultList?.also { scanResultList ->
            for (i in 0..scanResultList.size - 1) {
                // A result bitmap is drawn only once the pulse animator is running and a matrix
                // exists for this index; otherwise a matrix is appended for the animator to fill
                // in.
                if (resultAnimator?.isRunning != true || resultMatrixList.size <= i) {
                    val matrix = Matrix()
                    this.resultMatrixList.add(matrix)
                } else {
                    val resultBitmap = resultBitmap ?: continue
                    // 如果动画已经开始，则按矩阵绘制结果图
                    canvas.drawBitmap(resultBitmap, resultMatrixList[i], bitmapPaint)
                }
            }
        }

        // 没有识别结果时不启动动画
        if (null == scanResultList) return

        // 如果当前动画已经在执行，则略过执行
        if (resultAnimator != null && (resultAnimator!!.isRunning || null == this.resultBitmap)) return

        // Pulses between 1.0 and 1.1 times the target scale every 400 ms, reversing forever until
        // drawViewfinder or release cancels it.
        resultAnimator = ValueAnimator.ofFloat(1.0f, 1.1f).apply {
            duration = 400L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animation ->
                val animCurrent = animation.animatedValue as Float
                for (index in 0..resultMatrixList.size - 1) {
                    // Skips matrices whose index has no matching result, so a list longer than the
                    // results is tolerated.
                    if (null == scanResultList || scanResultList?.isNotEmpty() != true || scanResultList!!.size <= index) continue
                    val rect = scanResultList!![index].resultRect ?: continue
                    // The centre is taken in preview coordinates and then scaled into view
                    // coordinates. Translating by half the bitmap's own size before scaling about
                    // that centre keeps the marker centred as it pulses.
                    val centerX: Float = scaleX(rect.left + rect.right) / 2
                    val centerY: Float = scaleY(rect.top + rect.bottom) / 2
                    val bitmap = resultBitmap ?: continue
                    var matrix = resultMatrixList[index]
                    matrix.reset()
                    // For a result rect from 100 to 300 with factor 0.5, centerX is 400 times 0.5
                    // over 2, giving 100; a 60 px wide bitmap is then shifted so its left edge
                    // sits at 70 before scaling about that centre.
                    matrix.setTranslate(centerX - bitmap.width / 2f, centerY - bitmap.height / 2f)
                    matrix.postScale(resultBitmapScaleX * animCurrent, resultBitmapScaleY * animCurrent, centerX, centerY)
                }
                invalidate()
            }
            start()
        }
    }

    /**
     * 将扫描到的二维码顶点，和图像的分辨率做转换
     */
    private fun scaleX(horizontal: Int): Float {
        // Until onDraw has computed the factors, they are 1 and coordinates pass through
        // unchanged.
        return horizontal * widthScaleFactor
    }

    /**
     * 将扫描到的二维码顶点，和图像的分辨率做转换
     */
    private fun scaleY(vertical: Int): Float {
        return vertical * heightScaleFactor
    }

    /**
     * 在识别到的各个二维码位置绘制结果图
     *
     * @param resultBitmap 结果图
     * @param width 结果图宽度（dp）
     * @param height 结果图高度（dp）
     * @param scanResultList 识别结果
     */
    fun drawResultPoints(resultBitmap: Bitmap?, width: Float, height: Float, scanResultList: List<ScanResult2>?) {
        //保存结果
        this.resultBitmap = resultBitmap
        this.scanResultList = scanResultList
        // Converts the dp sizes to pixels; at density 3, 40 dp becomes 120 px, so a 60 px bitmap
        // gets a scale of 2.
        val targetWidth = dp2px(context, width)
        val targetHeight = dp2px(context, height)
        resultBitmap?.apply {
            resultBitmapScaleX = targetWidth / this.width
            resultBitmapScaleY = targetHeight / this.height
        }
        invalidate()
    }

    init {
        if (null != attrs) {
            // Without attributes, the fields keep their zero or null defaults; with them, missing
            // entries fall back to the given colors and a 39 px text size.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HelloScanViewFinder)
            fullBackColor = typedArray.getColor(R.styleable.HelloScanViewFinder_fullViewfinder_color, Color.argb(0x4D, 0, 0, 0))
            labelTextColor = typedArray.getColor(R.styleable.HelloScanViewFinder_label_text_color, 0x90FFFFFF.toInt())
            labelText = typedArray.getString(R.styleable.HelloScanViewFinder_label_text)
            labelTextSize = typedArray.getDimensionPixelSize(R.styleable.HelloScanViewFinder_label_text_size, 39).toFloat()
            typedArray.recycle()
        }
        paint.isAntiAlias = true
        bitmapPaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            alpha = OPAQUE
        }

        this.gridScannerAnimMatrix = Matrix()

        gridLaserBitmap = BitmapFactory.decodeResource(resources, com.hello.rover.R.drawable.scan_grid_bg_new)
        gridScannerLeft = dp2px(context, 1f)
        // The laser starts 44 dp from the top, stands 1 dp in from each side, and is drawn 120 dp
        // tall.
        gridScannerTop = dp2px(context, 44f)
        labelTextMarginBottom = dp2px(context, 204f)
        gridScannerHeight = dp2px(context, 120f)

        textPaint = Paint()
        textPaint.isAntiAlias = true
        interpolator = AccelerateDecelerateInterpolator()
        resultMatrixList = ArrayList<Matrix>()
    }

    /**
     * 按下或抬起落在某个识别结果上时拦截事件，抬起时回调点击
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            val eventX = x
            val eventY = y
            // Down and up events that land on a result are consumed; only the up event fires the
            // click callback, and all other events go to the normal dispatch.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && isTouchPointInView(eventX, eventY, event.action == MotionEvent.ACTION_UP)) {
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun isTouchPointInView(x: Float, y: Float, needCallback: Boolean): Boolean {
        scanResultList?.also {
            // Hit testing runs only when there are at least two results; with none or one, every
            // touch passes through.
            if (it.size > 1) {
                it.forEach { scanRes ->
                    var rect = scanRes.resultRect ?: return@forEach

                    // The rect is compared against the raw touch point after the same preview-to-view
                    // scaling that drawing uses.
                    val top = scaleY(rect.top)
                    val bottom = scaleY(rect.bottom)
                    val left = scaleX(rect.left)
                    val right = scaleX(rect.right)
                    var yCondition = y >= top && y <= bottom
                    var xCondition = x >= left && x <= right
                    if (yCondition && xCondition) {
                        // The first result whose scaled rect contains the point wins and its text
                        // goes to the listener.
                        if (needCallback) resultClickListener?.onResultClick(scanRes.resultText)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The pulse animator repeats forever, so this should be called when the view is no longer
     * used.
     */
    fun release() {
        stopAnimator(resultAnimator)
        stopAnimator(gridScannerAnimatorSet)
    }

    private fun stopAnimator(animator: Animator?) {
        animator?.cancel()
    }

    companion object {
        private const val OPAQUE = 255

        // 识别结果坐标所对应的预览分辨率
        private const val PREVIEW_QR_CODE_HEIGHT = 1920f
        private const val PREVIEW_QR_CODE_WIDTH = 1080f


        /**
         * The sweep takes 1800 ms per 1050 px of travel, as computed in drawFullLaserScanner.
         */
        private const val GRID_TRANSLATE_ANIM_DURATION = 1800L
        private const val GRID_FADE_ANIM_DURATION = 200L
        private const val GRID_FADE_ANIM_RADIO = 1050
        private const val MIN_GRID_TRANSLATE_ANIM_DURATION = 1200L

        private const val BG_ANIM_DURATION = 40L
        /**
         * Background fade target alpha, about 30 percent of 255.
         */
        private const val BG_ANIM_END_ALPHA = 77
    }

    /**
     * Returns to laser mode; the cancelled pulse animator stays assigned, and drawResultView
     * replaces it when new results arrive because it is no longer running.
     */
    fun drawViewfinder() {
        resultBitmap = null
        scanResultList = null
        resultMatrixList.clear()
        stopAnimator(resultAnimator)
        invalidate()
    }

    fun setLabelText(labelText: String?, drawLabelWhatever: Boolean) {
        this.labelText = labelText
        this.drawLabelWhatever = drawLabelWhatever
        // Only a forced label triggers a redraw here; otherwise new text appears on the next
        // frame, which the laser animation requests continuously in laser mode.
        if (drawLabelWhatever) postInvalidate()
    }
}

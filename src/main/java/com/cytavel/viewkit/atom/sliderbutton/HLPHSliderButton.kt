/*
 * A slide-to-confirm control in which a round icon is dragged along a pill-shaped gradient track,
 * and on release it animates to whichever end the threshold selects. Touch moves feed setOffset,
 * which recomputes the track bounds, the label clip rectangle and the rounded clip path, then
 * invalidates. onDraw paints the track, the labels and the icon from that shared state. Releasing
 * runs a linear ValueAnimator through beginAnim, whose end listener sets currentState to LEFT or
 * RIGHT; entering RIGHT can start an endless spin of the loading icon. maxOffset is set in
 * onMeasure and the first setOffset(0) runs in layout, so offsets only make sense after measure
 * and layout.
 */
package com.cytavel.viewkit.atom.sliderbutton

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withSave
import com.hello.rover.R
import com.cytavel.viewkit.palette.BlueTheme
import com.cytavel.viewkit.util.DimensionUtils
import kotlin.math.abs

class HLPHSliderButton @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * STATE_DRAGING is entered only when a release or target animation starts, not while the
     * finger is moving.
     */
    enum class SliderViewState {
        STATE_LEFT, STATE_RIGHT, STATE_DRAGING
    }

    /**
     * Invoked only on entering STATE_LEFT or STATE_RIGHT. Because every animation first passes
     * through STATE_DRAGING, settling back onto the same end still fires it again.
     */
    var stateChangeListener: ((state: SliderViewState) -> Unit)? = null

    /**
     * Used as pixels per millisecond: duration = distance / speed, so 600 px at 2.0 takes 300 ms.
     */
    var releaseAnimatorSpeed = 2.0f // 滑动按钮处于左侧初始位置或者处于右侧结束位置时，提供一个滚动动画。speed表示动画执行时所滚动的速度

    /**
     * Holds -1 when there is no previous touch point. It is reset on ACTION_DOWN so the first move
     * produces a zero delta instead of a jump.
     */
    private var lastTouchX = INVALID_POSITION.toFloat()
    /**
     * Makes layout reset the offset to zero only once, so later layout passes keep the current
     * drag position.
     */
    private var boundsSet = false
    private var offset = 0f  // 滑动球当前滑动到的位置
    /**
     * Set in onMeasure as width minus icon width minus two paddings, floored at 0. For example,
     * 1000 - 144 - 2*12 gives 832.
     */
    private var maxOffset = 0f // 滑动球最大可以滑动到距离左边界的长度

    /**
     * The setter ignores a repeat of the current state. On every real change it clears the icon
     * rotation and cancels the loading spin, so leaving RIGHT always stops the spinner.
     */
    var currentState: SliderViewState = SliderViewState.STATE_LEFT
        private set(state) {
            if (state == field) return
            field = state
            rotation = 0f
            loadingAnimator?.cancel()
            loadingAnimator = null
            when (field) {
                SliderViewState.STATE_LEFT -> {
                    onLeftState()
                    stateChangeListener?.invoke(field)
                }

                SliderViewState.STATE_RIGHT -> {
                    if (loadingEnabled) startLoadingAnimation()
                    stateChangeListener?.invoke(field)
                }

                // No listener call here, so observers only ever see the two end states.
                SliderViewState.STATE_DRAGING -> onDragState()
                else -> {}
            }
        }

    private var releaseAnimator: Animator? = null // 松手时动画
    private var loadingAnimator: Animator? = null // loading 图标旋转动画

    /**
     * Angle in degrees applied around the icon centre in onDraw. It is written by the loading
     * animator.
     */
    private var rotation = 0f
    /**
     * Base size for both paints. drawLabels shrinks the paints in place, and refreshTextSize
     * restores them to this value.
     */
    private val textSize = DimensionUtils.spToPx(18)
    private val mainPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.LEFT
        style = Paint.Style.FILL
        color = Color.WHITE
        setTextSize(this@HLPHSliderButton.textSize)
        typeface = Typeface.DEFAULT_BOLD
    }
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }
    private val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.LEFT
        style = Paint.Style.FILL
        color = Color.WHITE
        setTextSize(this@HLPHSliderButton.textSize)
    }

    private var touchEnabled = true
    private var loadingEnabled = true

    /**
     * The label area, starting just right of the icon's right edge. As the icon slides right it
     * hides the text it has passed.
     */
    private var clipRect = Rect()

    private var mainText = ""
    private var subText = ""
    /**
     * Serves both as the gap left of the icon inside its slot and as the vertical margin of the
     * track above and below the icon.
     */
    private var padding = DimensionUtils.dpToPxInt(4)
    /**
     * Target size for every icon bitmap. It is read when bitmaps are built, and by the icon clip
     * in onDraw.
     */
    var drawableSize = DimensionUtils.dpToPxFloat(48)
    /**
     * Built during property initialisation, before init runs, then replaced by refreshStyle from
     * applyAttributes.
     */
    private var startBitmap: Bitmap? = scaleDrawableToBitmap(
        drawableSize, drawableSize,
        ResourcesCompat.getDrawable(resources, R.drawable.hlph_drag_button_unloading_hitch, null)
    )
    private var loadingBitmap: Bitmap? = scaleDrawableToBitmap(
        drawableSize, drawableSize,
        ResourcesCompat.getDrawable(resources, R.drawable.hlph_drag_button_loading_hitch, null)
    )
    /**
     * Starts as a fixed two-colour gradient; setTrackColors and refreshTrackColor replace its
     * colours later.
     */
    private val backgroundDrawable =
        GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#007CF0"), Color.parseColor("#004CFA"))
        )
    private val clipPath = Path()

    /**
     * Fraction of maxOffset a release must pass to settle right. It comes from
     * SliderStyleData.thresholdPresent.
     */
    private var thresholdRatio = 0.5f
    private val leftGap = DimensionUtils.dpToPxInt(8)
    private val rightGap = DimensionUtils.dpToPxInt(8)
    private val textGap = DimensionUtils.dpToPxInt(20)
    private val textStep = DimensionUtils.spToPx(1)

    init {
        applyAttributes(attributeSet)
    }

    /**
     * The track's left edge follows the icon, so the coloured track shrinks from the left as the
     * icon slides. Vertically it spans half the icon height plus padding around the centre. For
     * example, height 160, icon 144 and padding 12 give a top of -4 and a bottom of 164.
     */
    private fun setOffset(value: Float) {
        offset = value
        backgroundDrawable.setBounds(
            Rect(
                offset.toInt(),
                height / 2 - getArrowHalfHeight() - padding,
                width,
                height / 2 + padding + getArrowHalfHeight()
            )
        )

        clipRect.set(offset.toInt() + padding + (startBitmap?.width ?: 0), 0, width, height)
        // Must run after setBounds, because the path is built from the bounds just set.
        updateClipPath()
        invalidate()
    }

    private fun setMainText(value: String) {
        if (mainText == value) return
        mainText = value
        refreshTextSize()
    }

    private fun setSubText(value: String) {
        if (subText == value) return
        subText = value
        refreshTextSize()
    }

    /**
     * Every corner radius is half the view height, which turns the track into a pill whose left
     * end starts at the current offset.
     */
    private fun updateClipPath() {
        val value = height / 2.0f
        val rect = RectF(backgroundDrawable.bounds)
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(offset, rect.top, rect.right, rect.bottom),
            FloatArray(8) { value },
            Path.Direction.CW
        )
    }

    /**
     * Animates 0 to 360 degrees linearly and repeats forever. Each frame stores the angle and
     * redraws. It stops only through the state setter or onDetachedFromWindow.
     */
    private fun startLoadingAnimation() {
        loadingAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            addUpdateListener { animation ->
                this.duration = 500L
                rotation = animation.animatedValue as? Float ?: 0f
                invalidate()
            }
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /**
     * For example, maxOffset 832 with ratio 0.5 gives 416; a release at or below that returns
     * left.
     */
    private fun getThresholdOffset() = maxOffset * thresholdRatio

    private fun getArrowHalfHeight(): Int = (startBitmap?.height ?: 0) / 2

    /**
     * Reads the styleable by index: 0 arrow, 1 loading, 2 sub text, 3 main text. The array is
     * recycled before refreshStyle, since only the copied values are needed. Other style fields
     * keep their defaults: loading enabled, threshold 0.5.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs, com.cytavel.hellobikeatlas.R.styleable.HLPHSliderButton
        ).apply {
            val arrowRes = getResourceId(0, R.drawable.hlph_drag_button_unloading_hitch)
            val loadingRes = getResourceId(1, R.drawable.hlph_drag_button_loading_hitch)
            val main = getString(3) ?: ""
            val sub = getString(2) ?: ""
            recycle()
            refreshStyle(
                SliderStyleData(
                    arrowImage = arrowRes,
                    loadingImage = loadingRes,
                    layerColors = BlueTheme.blueGradient(),
                    mainText = main,
                    subText = sub
                )
            )
        }
    }

    /**
     * Resets both paints to the base size so the shrink loops in drawLabels start again from full
     * size for new text.
     */
    private fun refreshTextSize() {
        mainPaint.setTextSize(textSize)
        subPaint.setTextSize(textSize)
        invalidate()
    }

    /**
     * Returns null for a null drawable. A BitmapDrawable with a positive height is scaled with a
     * matrix, so a 96 px source becomes 144 px with scale 1.5. Any other drawable is drawn into a
     * new ARGB_8888 bitmap of the requested size.
     */
    private fun scaleDrawableToBitmap(width: Float, height: Float, drawable: Drawable?): Bitmap? {
        var bitmap: Bitmap? = null
        if (drawable == null) {
            return null
        }
        try {
            if (drawable is BitmapDrawable) {
                val bitmapDrawable: BitmapDrawable = drawable
                bitmap = bitmapDrawable.bitmap
                if (bitmap != null && bitmap.height > 0) {
                    val scaleMatrix = Matrix()
                    val scaleWidth = 1.0f * width / bitmap.width
                    val scaleHeight = 1.0f * height / bitmap.height
                    scaleMatrix.postScale(scaleWidth, scaleHeight)
                    return Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height, scaleMatrix, true
                    )
                }
            }
            bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.apply {
                // `this` is the Canvas here, so the drawable fills the whole new bitmap.
                drawable.setBounds(0, 0, this.width, this.height)
                drawable.draw(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // on failure, whatever bitmap was obtained so far is returned
        return bitmap
    }

    /**
     * In STATE_RIGHT with touchEnabled set, it returns false and the gesture is refused. On
     * ACTION_DOWN it cancels a running release animation, so the user can grab the icon
     * mid-flight. The cancel flag then keeps that animation from changing the state.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (currentState == SliderViewState.STATE_RIGHT && touchEnabled) return false
        event?.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = INVALID_POSITION.toFloat()
                    releaseAnimator?.cancel()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Any event other than up or cancel asks the parent not to intercept and moves the icon by the
     * finger's x delta, clamped to [0, maxOffset]. For example, offset 100 with x moving from 50
     * to 80 gives 130. Returning true keeps the gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            // Up or cancel hands the position to settleSlider and lets the parent intercept again.
            settleSlider()
            parent.requestDisallowInterceptTouchEvent(false)
        } else {
            parent.requestDisallowInterceptTouchEvent(true)
            val currentX = event?.x ?: 0f
            val deltaOffset = if (lastTouchX == -1f) 0f else currentX - lastTouchX
            val expectedOffset = offset + deltaOffset
            setOffset(expectedOffset.coerceAtLeast(0f).coerceAtMost(maxOffset))
            lastTouchX = event?.x ?: INVALID_POSITION
        }
        return true
    }

    /**
     * Depends on startBitmap already being loaded. A later icon change only alters maxOffset at
     * the next measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = measuredWidth
        maxOffset =
            (widthSize - (startBitmap?.width ?: 0) - padding * 2).toFloat().coerceAtLeast(0f)
    }

    /**
     * The first layout puts the icon at the left and sizes the track and clip. boundsSet stops
     * later layouts from undoing a drag.
     */
    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        if (!boundsSet) {
            setOffset(0f)
            boundsSet = true
        }
    }

    /**
     * Paints in order: the track clipped to the pill path, then the labels, then the icon on top.
     * Each save is restored in a finally block, so the canvas stack stays balanced.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        canvas.withSave {
            this.clipPath(clipPath)
            backgroundDrawable.draw(this)
        }

        drawLabels(canvas)

        // Vertical start that centres the icon. For example, height 160 with a 144 px bitmap gives
        // 8.
        val centerY = ((height - (startBitmap?.height ?: 0)) / 2f)
        val translateCount = canvas.save()
        try {
            canvas.translate(offset, centerY)
            val clipCount = canvas.save()
            try {
                canvas.clipRect(
                    0f, 0f, (padding + drawableSize).toFloat(), drawableSize
                )
                val rotateCount = canvas.save()
                try {
                    // The icon rotates about its own centre, shifted right by padding, and stays
                    // within the slot clipped just above.
                    canvas.rotate(
                        rotation, padding + drawableSize / 2.0f, drawableSize / 2.0f
                    )
                    // The loading bitmap is shown only in STATE_RIGHT; every other state shows the
                    // start icon.
                    val bitmap = if (currentState == SliderViewState.STATE_RIGHT) {
                        loadingBitmap
                    } else {
                        startBitmap
                    }
                    canvas.drawBitmap(bitmap!!, padding.toFloat(), 0f, bitmapPaint)
                } finally {
                    canvas.restoreToCount(rotateCount)
                }
            } finally {
                canvas.restoreToCount(clipCount)
            }
        } finally {
            canvas.restoreToCount(translateCount)
        }
    }

    /**
     * With no sub text, the main text is centred across the width and limited to the width minus
     * two icon widths and both gaps. For example, 1000 - 288 - 16 gives 696. With sub text, the
     * sub text takes a right band of 17% of the width, and the main text fills what is left past
     * the icon. Paint sizes drop by one sp step until the text fits and stay shrunk.
     */
    private fun drawLabels(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(clipRect)
        if (TextUtils.isEmpty(subText)) {
            val mainTextMaxWidth = width - (startBitmap?.width ?: 0) * 2 - leftGap - rightGap
            var mainTextWidth = mainPaint.measureText(mainText)
            // 主文字长度计算
            while (mainTextWidth > mainTextMaxWidth && mainPaint.textSize > 0f) {
                mainPaint.textSize =
                    (mainPaint.textSize - textStep).coerceAtLeast(0f)
                mainTextWidth = mainPaint.measureText(mainText)
            }
            val fontTotalHeight =
                mainPaint.fontMetrics.bottom - mainPaint.fontMetrics.top
            // Offset from the centre line to the baseline, so the text's full top-to-bottom box is
            // vertically centred on height / 2.
            val dyMain = fontTotalHeight / 2 - mainPaint.fontMetrics.bottom

            canvas.drawText(
                mainText,
                width / 2 - mainTextWidth / 2,
                height / 2 + dyMain,
                mainPaint
            )
        } else {
            // For example, width 1000 gives a 170 px sub band. The main limit is then 1000 - 144 -
            // 8 - 8 - 20 - 170 = 650.
            val subTextMaxWidth = width * TEXT_WIDTH_RATIO
            val mainTextMaxWidth =
                width - (startBitmap?.width ?: 0) - leftGap - rightGap - textGap - subTextMaxWidth
            var mainTextWidth = mainPaint.measureText(mainText)
            var subTextWidth = subPaint.measureText(subText)

            // 主文字长度计算
            while (mainTextWidth > mainTextMaxWidth && mainPaint.textSize > 0f) {
                mainPaint.textSize =
                    (mainPaint.textSize - textStep).coerceAtLeast(0f)
                mainTextWidth = mainPaint.measureText(mainText)
            }
            // 子文字长度计算
            while (subTextWidth > subTextMaxWidth) {
                subPaint.textSize =
                    (subPaint.textSize - textStep).coerceAtLeast(0f)
                subTextWidth = subPaint.measureText(subText)
            }

            val mainTextHeight =
                mainPaint.fontMetrics.bottom - mainPaint.fontMetrics.top
            val subTextHeight = subPaint.fontMetrics.bottom - subPaint.fontMetrics.top
            val dyMain = mainTextHeight / 2 - mainPaint.fontMetrics.bottom
            val dySub = subTextHeight / 2 - subPaint.fontMetrics.bottom

            canvas.drawText(
                subText,
                width - textGap - subTextWidth - (subTextMaxWidth - subTextWidth) / 2,
                height / 2 + dySub,
                subPaint
            )

            canvas.drawText(
                mainText,
                (startBitmap?.width ?: 0) + leftGap + (mainTextMaxWidth - mainTextWidth) / 2,
                height / 2 + dyMain,
                mainPaint
            )
        }
        canvas.restore()
    }

    /**
     * An offset exactly at the threshold counts as left.
     */
    private fun settleSlider() {
        if (offset <= getThresholdOffset()) {
            beginAnim(0f)
        } else {
            beginAnim(maxOffset)
        }
    }

    /**
     * Cancels any earlier release animation first, so its cancel flag stops it from setting a
     * state, and then detaches its listeners. With needAnim false the duration is 0, which jumps
     * straight to the end but still runs the start and end callbacks. For example, from 500 to 832
     * at speed 2 takes 166 ms.
     */
    private fun beginAnim(offsetEnd: Float, needAnim: Boolean = true) {
        // Local to each call, so cancelling one animator cannot suppress the end of a newer one.
        var interruptedByCancel = false
        // remove pre anim
        if (releaseAnimator != null) {
            releaseAnimator?.cancel()
            releaseAnimator?.removeAllListeners()
            releaseAnimator = null
        }
        // start new anim
        releaseAnimator = ValueAnimator.ofFloat(offset, offsetEnd).apply {
            this.duration =
                if (!needAnim) 0L else (abs(offsetEnd - offset) / releaseAnimatorSpeed).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                setOffset(animation.animatedValue as? Float ?: offsetEnd)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    currentState = SliderViewState.STATE_DRAGING
                }

                override fun onAnimationEnd(animation: Animator?) {
                    if (!interruptedByCancel) {
                        // Compares exact floats, so the state changes only if the last update left
                        // offset at exactly 0 or maxOffset. If maxOffset is 0, the 0f branch
                        // matches first and the state becomes LEFT.
                        when (offset) {
                            0f -> {
                                currentState = SliderViewState.STATE_LEFT
                            }

                            maxOffset -> {
                                currentState = SliderViewState.STATE_RIGHT
                            }
                        }
                    }
                    releaseAnimator?.removeAllListeners()
                    releaseAnimator = null

                }

                override fun onAnimationCancel(animation: Animator?) {
                    interruptedByCancel = true
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
            start()
        }
    }

    /**
     * Cancelling marks the release animation as interrupted, so detaching leaves currentState as
     * it was.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        loadingAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    /**
     * STATE_DRAGING is ignored. Before the first measure maxOffset is 0, so a RIGHT request ends
     * at offset 0 and reports STATE_LEFT.
     */
    fun setSliderButtonToTargetState(state: SliderViewState, hasAnimator: Boolean = true) {
        when (state) {
            SliderViewState.STATE_LEFT -> {
                beginAnim(0f, hasAnimator)
            }

            SliderViewState.STATE_RIGHT -> {
                beginAnim(maxOffset, hasAnimator)
            }

            else -> {}
        }
    }

    /**
     * 设置轨道 loading 图标类型
     */
    private fun setLoadingImage(@DrawableRes image: Int, isLoadingEnable: Boolean) {
        // The flag is read only when the state next becomes STATE_RIGHT. It does not stop a spin
        // already running.
        loadingEnabled = isLoadingEnable
        loadingBitmap =
            scaleDrawableToBitmap(drawableSize, drawableSize, ContextCompat.getDrawable(context, image))
    }

    /**
     * 设置轨道起始/结束状态图标类型
     */
    private fun setStartState(@DrawableRes image: Int) {
        // The width of the new icon feeds the clip, the labels and getArrowHalfHeight at once, but
        // maxOffset only at the next measure.
        startBitmap =
            scaleDrawableToBitmap(drawableSize, drawableSize, ContextCompat.getDrawable(context, image))
    }

    /**
     * 设置滑动背景（动画轨）色彩，支持渐变
     */
    private fun setTrackColors(@ColorRes vararg colorInts: Int) {
        // Entries are colour resource ids resolved through the context. One colour sets a solid
        // fill, several set a gradient, and an empty list leaves the track unchanged.
        val colorList =
            colorInts.map { color -> ContextCompat.getColor(context, color) }.toIntArray()
        if (colorList.isNotEmpty()) {
            if (colorList.size == 1) {
                backgroundDrawable.setColor(colorList[0])
            } else {
                backgroundDrawable.colors = colorList
            }
        }
    }

    /**
     * setMainText and setSubText return early when the text is unchanged, so the paint sizes are
     * only reset when the text differs.
     */
    fun refreshStyle(data: SliderStyleData) {
        with(data) {
            setStartState(arrowImage) // 改变起始点和结束点的箭头图标
            setLoadingImage(loadingImage, isNeedLoading) // 改变 loading 时的图标
            setTrackColors(*layerColors)
            setMainText(mainText)
            setSubText(subText)
            thresholdRatio = thresholdPresent
            invalidate()
        }
    }

    /**
     * 刷新轨道颜色
     */
    fun refreshTrackColor(colors: List<String>) {
        // Color.parseColor throws on a malformed string. runCatching absorbs that, so a bad entry
        // leaves the colours and the display unchanged.
        runCatching {
            val colorInt = colors.map {
                Color.parseColor(it)
            }.toIntArray()
            if (colorInt.isNotEmpty()) {
                if (colorInt.size == 1) {
                    backgroundDrawable.setColor(colorInt[0])
                } else {
                    backgroundDrawable.colors = colorInt
                }
            }
            invalidate()
        }
    }

    /**
     * Also redraws when the text is unchanged, unlike the private setter alone.
     */
    fun setMainString(mainText: String) {
        setMainText(mainText)
        invalidate()
    }

    fun setSubString(subText: String) {
        setSubText(subText)
        invalidate()
    }

    data class SliderStyleData(
        /**
         * 用于指定初始状态和完成状态的 icon 图标
         */
        val arrowImage: Int = R.drawable.hlph_drag_button_unloading_hitch,

        /**
         * 用于指定用于 loading 过程的图标
         */
        val loadingImage: Int = R.drawable.hlph_drag_button_loading_hitch,

        /**
         * 自定义滑动按钮背景图
         * 为 [IntArray]
         *
         */
        val layerColors: IntArray = BlueTheme.blueGradient(),

        val mainText: String = "",

        val subText: String = "",

        val isNeedLoading: Boolean = true,

        /* 滑动过程中，触底状态计算的临界值，默认为 0.5 */
        val thresholdPresent: Float = 0.5f
    ) {
        /**
         * Returns the same value as isNeedLoading.
         */
        val isLoadingNeeded: Boolean
            get() = isNeedLoading

        /**
         * Written by hand because a data class compares an IntArray by identity. contentEquals
         * makes two styles with equal colour arrays equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as SliderStyleData
            if (arrowImage != other.arrowImage) return false
            if (loadingImage != other.loadingImage) return false
            if (!layerColors.contentEquals(other.layerColors)) return false
            if (mainText != other.mainText) return false
            if (subText != other.subText) return false
            if (isNeedLoading != other.isNeedLoading) return false
            return thresholdPresent == other.thresholdPresent
        }

        /**
         * Uses contentHashCode for the colours so the hash agrees with equals, combining each
         * field with the multiplier 31.
         */
        override fun hashCode(): Int {
            var result = arrowImage
            result = 31 * result + loadingImage
            result = 31 * result + layerColors.contentHashCode()
            result = 31 * result + mainText.hashCode()
            result = 31 * result + subText.hashCode()
            result = 31 * result + isNeedLoading.hashCode()
            result = 31 * result + thresholdPresent.hashCode()
            return result
        }
    }

    /**
     * Runs on entering STATE_LEFT, before the listener is notified.
     */
    private fun onLeftState() {

    }

    /**
     * Runs on entering STATE_DRAGING, from the start callback of the release animation.
     */
    private fun onDragState() {

    }


    companion object {
        /**
         * The -1 sentinel for lastTouchX, matched by the -1f check in onTouchEvent.
         */
        private const val INVALID_POSITION = -1f

        private const val ANIMATION_DURATION = 500L
        /**
         * Share of the view width reserved for the sub text band in drawLabels.
         */
        private const val TEXT_WIDTH_RATIO = 0.17f
        private const val DOUBLE_SCALE = 2.0
    }
}

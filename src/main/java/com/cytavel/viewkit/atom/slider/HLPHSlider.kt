/*
 * Draws a horizontal slider with one or more draggable handles over a value range, plus optional
 * side marks under the track, an anchor tick with captions, and value labels above the handles.
 * Handle states live in one list, and measuring and drawing are handed to an ordered list of
 * SliderElement objects. onMeasure adds the tallest extent any element needs above the bar to the
 * tallest it needs below, and each element then places itself from getSliderBarY. TouchHandler
 * picks the nearest handle and turns the finger x into a value with getValueForX. It folds that
 * value through the SlideInterceptor list (spacing first, then step and range), stores it and
 * notifies the SlideListener.
 */
package com.cytavel.viewkit.atom.slider

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation
import com.hello.rover.R
import com.cytavel.hellobikeatlas.R as AtlasR
import com.cytavel.viewkit.util.DimensionUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 滑动条，支持单个滑块和区间选择
 */
class HLPHSlider : View {

    /**
     * Kotlin runs all property initializers before a secondary constructor body, so the handler,
     * interceptor and element lists and the default colors already exist when initAttributes reads
     * the XML attributes and builds handles.
     */
    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * 滑动条下方的标记文案，左侧与右侧，一行显示
     */
    var leftMark: CharSequence? = null
        private set
    /**
     * Both marks are drawn 10dp below the bar line; the right one is shifted left by its
     * first-line width so it ends half a thumb width inside the right padding.
     */
    var rightMark: CharSequence? = null
        private set

    /**
     * 锚点相关内容
     */
    var anchorPointValue: Double? = null
        private set
    /**
     * Drawn centered over the anchor tick, 8dp above the bar line, and faded out while it
     * horizontally overlaps a visible handle label.
     */
    var anchorTopTipText: CharSequence? = null
        private set
    /**
     * Drawn centered 8dp below the bar line; it adds to the measured height below the bar only
     * when non-blank.
     */
    var anchorBottomTipText: CharSequence? = null
        private set

    /**
     * 最小值
     */
    var minValue: Double = 0.0
        private set

    /**
     * 最大值
     */
    var maxValue: Double = 100.0
        private set

    /**
     * 自定义步长
     */
    var valueStep = 1.0
        private set

    // 是否绘制滑块值标签
    private var hideLabel = false

    // 拖动监听器
    private var sliderListener: SlideListener? = null

    private lateinit var mSliderBarElement: SliderBarElement
    private lateinit var mSliderBarBottomMarkElement: SliderBarBottomMark
    private lateinit var mSliderAnchorElement: SliderAnchor
    private lateinit var mSliderHandlersElement: HandlersElement
    private lateinit var mSliderIndicatorElement: HandlerLabel


    // 拖块尺寸
    private lateinit var mSliderThumb: Drawable
    /**
     * Side length in pixels of each square handle bitmap. Half of it is the inset at both track
     * ends, so values map onto the width minus padding minus one full thumbWidth.
     */
    private var thumbWidth = DimensionUtils.dpToPx(DEFAULT_SLIDER_THUMB_WIDTH)

    // 条高度
    private var barHeight = DimensionUtils.dpToPx(DEFAULT_SLIDER_BAR_HEIGHT)


    /**
     * 刻度的形状
     */
    private var tickShapePath: Path = Path().apply {
        // Default tick is a triangle with its apex 5dp above the origin and a 10dp base on the
        // origin line; SliderAnchor moves the origin to the anchor x on the bar line before
        // drawing it, so the triangle points up from the track.
        moveTo(0f, -DimensionUtils.dpToPxFloat(5))
        lineTo(-DimensionUtils.dpToPxFloat(5), 0f)
        lineTo(DimensionUtils.dpToPxFloat(5), 0f)
        close()
    }

    /**
     * Changing either track color only redraws, because colors play no part in measurement.
     */
    var sliderBarInactiveColor: Int  = ContextCompat.getColor(context, R.color.hlph_gray_6)
        set(color) {
            field = color
            invalidate()
        }


    var sliderBarActiveColor: Int = ContextCompat.getColor(context, R.color.hlph_green_2)
        set(color) {
            field = color
            invalidate()
        }

    /**
     * Receives a handle value and that handle's index in the handler list. The default ignores the
     * index and prints one decimal place in the default locale, so 12.34 shows as "12.3".
     */
    private var mIndicatorFormatter: (Double, Int) -> CharSequence = { value, index ->
        String.format("%.1f", value)
    }

    /**
     * Minimum distance SpacingInterceptor keeps between two handles. The larger of this and
     * valueStep is applied, so with a step of 1.0 the default 0.01 has no effect; the gap must be
     * positive.
     */
    var paddingBetweenHandles: Double = 0.01
        set(gap) {
            require(gap > 0) {
                "setHandleMinGapValue gap必须大于0"
            }
            field = gap
        }

    /**
     * Copy-on-write lists iterate over a snapshot, so an element or interceptor added while a draw
     * or a fold is running does not break that loop.
     */
    private val sliderElements = CopyOnWriteArrayList<SliderElement>()
    /**
     * Handle order matters: SpacingInterceptor keeps index 0 below index 1, and the index is what
     * the formatter and the listener receive.
     */
    private val sliderHandlers: MutableList<SliderState> = mutableListOf() // 支持多个滑块
    private val slideInterceptors = CopyOnWriteArrayList<SlideInterceptor>()
    private val touchHandler = TouchHandler()

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Every attribute is read before createSliderHandlers, which needs the thumb drawable,
        // thumbWidth, minValue and maxValue to build bitmaps and spread the initial values;
        // elements are built last.
        val typedArray = context.obtainStyledAttributes(attrs, AtlasR.styleable.HLPHSlider)
        val isSingleHandle = typedArray.getBoolean(AtlasR.styleable.HLPHSlider_slider_handle_single, true)
        mSliderThumb = typedArray.getDrawable(AtlasR.styleable.HLPHSlider_slider_thumb)
            ?: ContextCompat.getDrawable(context, R.drawable.hlph_icon_slider_handler)!!
        thumbWidth = typedArray.getDimensionPixelSize(AtlasR.styleable.HLPHSlider_slider_thumb_width, thumbWidth)
        barHeight = typedArray.getDimensionPixelSize(AtlasR.styleable.HLPHSlider_slider_bar_height, barHeight)
        sliderBarInactiveColor = typedArray.getColor(AtlasR.styleable.HLPHSlider_inactive_bar_color, sliderBarInactiveColor)
        sliderBarActiveColor = typedArray.getColor(AtlasR.styleable.HLPHSlider_active_bar_color, sliderBarActiveColor)
        leftMark = typedArray.getString(AtlasR.styleable.HLPHSlider_left_mark)
        rightMark = typedArray.getString(AtlasR.styleable.HLPHSlider_right_mark)

        // The anchor is set only when the attribute is present, so the 50 passed to getFloat never
        // takes effect; without the attribute no tick is drawn.
        anchorPointValue = if (typedArray.hasValue(AtlasR.styleable.HLPHSlider_anchor_point_value)) {
            typedArray.getFloat(AtlasR.styleable.HLPHSlider_anchor_point_value, 50f).toDouble()
        } else null
        anchorTopTipText = typedArray.getString(AtlasR.styleable.HLPHSlider_anchor_top_tip_text)
        anchorBottomTipText = typedArray.getString(AtlasR.styleable.HLPHSlider_anchor_bottom_tip_text)

        minValue = typedArray.getFloat(AtlasR.styleable.HLPHSlider_min_value, minValue.toFloat()).toDouble()
        maxValue = typedArray.getFloat(AtlasR.styleable.HLPHSlider_max_value, maxValue.toFloat()).toDouble()
        // A negative step from XML becomes 0, which turns stepping off (isValueStepEnabled needs a
        // value above 0).
        valueStep = typedArray.getFloat(AtlasR.styleable.HLPHSlider_value_step, valueStep.toFloat()).toDouble().coerceAtLeast(0.0)

        // When hideLabel is true HandlerLabel measures and draws the handle labels; when false it
        // skips both and reports no height.
        hideLabel = typedArray.getBoolean(AtlasR.styleable.HLPHSlider_show_label_value, true)
        typedArray.recycle()

        // With two handles they start at minValue and maxValue; a single handle starts at
        // minValue.
        createSliderHandlers(if (isSingleHandle) 1 else 2)
        initInterceptors()
        initElements()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // Each side takes the maximum over elements, not the sum. Example with a 42px thumb and
        // 20px labels: above = max(21, 21+20, 8+captionHeight), below = max(21, marks, caption).
        // maxOf needs a non-empty element list.
        val contentHeight = sliderElements.maxOf { it.measureAbove(this) } + sliderElements.maxOf { it.measureBelow(this) }
        val height = resolveSize(contentHeight.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Elements paint in list order, so later ones cover earlier ones: track, bottom marks,
        // anchor, handles, then labels, then any added elements.
        sliderElements.forEach {
            it.draw(this, canvas)
        }
    }

    override fun getSuggestedMinimumWidth(): Int {
        // Eight thumb widths plus horizontal padding, e.g. 8 × 42dp = 336dp with the default
        // thumb, so the track keeps room to drag.
        return max(super.getSuggestedMinimumWidth(), thumbWidth * 8 + paddingLeft + paddingRight)
    }

    /**
     * Every non-null event is consumed because handleTouch always returns true; the parent gets
     * the gesture back only when onActionMove releases the disallow-intercept request.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        return touchHandler.handleTouch(event)
    }

    fun setMark(leftMark: CharSequence?, rightMark: CharSequence?) {
        // Only a switch between "both marks blank" and "some mark text" changes
        // SliderBarBottomMark.measureBelow, so only that case re-measures; other text changes just
        // redraw.
        val oldEmpty = this.leftMark.isNullOrBlank() && this.rightMark.isNullOrBlank()
        val newEmpty = leftMark.isNullOrBlank() && rightMark.isNullOrBlank()
        this.leftMark = leftMark
        this.rightMark = rightMark
        if (oldEmpty != newEmpty) {
            requestLayout()
        } else {
            invalidate()
        }
    }

    fun setSliderHandlerThumb(drawable: Drawable, width: Int) {
        // Every handle gets a fresh bitmap at the new width. A new width changes the track insets
        // and the measured height, so layout is requested.
        val widthChange = thumbWidth != width
        this.mSliderThumb = drawable
        this.thumbWidth = width
        sliderHandlers.forEach {
            it.bitmap = this.mSliderThumb.toBitmap(thumbWidth, thumbWidth)
        }
        if (widthChange) {
            requestLayout()
        } else {
            invalidate()
        }
    }

    fun getSliderBarHeight(): Int = barHeight

    /**
     * Bar height is used only when drawing the track, never in measurement, so a redraw is enough.
     */
    fun setSliderBarHeight(height: Int) {
        this.barHeight = height
        invalidate()
    }


    /**
     *  设置刻度线的文案和位置
     */
    fun setTick(position: Double?, aboveText: CharSequence?, belowText: CharSequence?) {
        // Layout is needed when the anchor appears or disappears, or, with an anchor set, when the
        // bottom caption switches between blank and non-blank; those are the cases that change
        // SliderAnchor.measureBelow.
        val valueNullChanged = (anchorPointValue == null) != (position == null)
        val isTextForShowChanged = if (position != null) (anchorBottomTipText.isNullOrBlank() != belowText.isNullOrBlank()) else false
        anchorPointValue = position
        anchorTopTipText = aboveText
        anchorBottomTipText = belowText
        if (valueNullChanged || isTextForShowChanged) {
            requestLayout()
        } else {
            invalidate()
        }
    }

    /**
     * 设置刻度线的形状
     */
    fun setTickShapePath(path: Path) {
        // The path is drawn with its origin at the anchor point on the bar line, so a replacement
        // shape should be built around (0, 0).
        tickShapePath = path
        invalidate()
    }

    /**
     * 设置滑动手柄的数量，第一个是最小手柄，后一个是最大手柄
     */
    private fun setHandlerCount(count: Int) {
        // An unchanged count keeps the current values. Any other count rebuilds every handle,
        // spreads them evenly from minValue to maxValue and drops previous values.
        require(count > 0) {
            "setHandlerCount count必须大于0"
        }
        if (count == sliderHandlers.size) {
            return
        }
        createSliderHandlers(count)
        invalidate()
    }

    fun setDisableRange(disableRange: Boolean) {
        // Only one or two handles can be chosen from outside the class.
        this.setHandlerCount(if (disableRange) 1 else 2)
    }

    fun isDisableRange(): Boolean = sliderHandlers.size == 1

    fun getHandlerCount(): Int = sliderHandlers.size


    /**
     * 设置滑块值范围值，可提供新的滑块位置数组，否则按当前滑块值重新校正
     */
    fun setValueRange(minValue: Double, maxValue: Double, step: Double? = null, newSliderHandlerPosition: List<Double>? = null) {
        // A drag in progress is ended with a synthetic ACTION_CANCEL at (0, 0) sent through
        // onTouchEvent, so the listener gets onDragEnd and the touch state resets before the range
        // changes.
        if (touchHandler.isDragging) {
            // 拖动中，先取消本次拖动
            val now = SystemClock.uptimeMillis()
            onTouchEvent(
                MotionEvent.obtain(
                now,
                now,
                MotionEvent.ACTION_CANCEL,
                0f,
                0f,
                0
            ))
        }


        require(minValue < maxValue) {
            "设置范围时minValue必须小于maxValue"
        }

        // 修改范围
        this.minValue = minValue
        this.maxValue = maxValue

        // A null step keeps the current step here, while setStep treats null as 0 and turns
        // stepping off.
        this.valueStep = step?.coerceAtLeast(0.0) ?: valueStep
        if (newSliderHandlerPosition == null) {
            for (value in sliderHandlers) {
                // Each handle is refolded through the interceptors in handle order. Handle 0 is
                // checked against handle 1's not-yet-corrected value. Example over 0..10 with step
                // 1: 3.4 and 7.8 give min(3.4, 6.8) → 3, then max(7.8, 4) → 8.
                val realValue = slideInterceptors.fold(value.value) { v, interceptor ->
                    interceptor.intercept(this, sliderHandlers.indexOf(value), v)
                }
                value.value = realValue
            }
        } else {
            // 手动设置新的手柄位置
            require(newSliderHandlerPosition.size == sliderHandlers.size) {
                "新的滑块值数量必须与设置的滑块数量相同"
            }
            // Explicit positions are stored as given, with no spacing, step or range correction.
            newSliderHandlerPosition.forEachIndexed { index, v ->
                sliderHandlers[index].value = v
            }
        }
        invalidate()
    }

    /**
     * 设置值步进
     */
    fun setStep(step: Double?) {
        // Null or negative steps become 0, which disables snapping; handle values already set are
        // not re-snapped.
        this.valueStep = step?.coerceAtLeast(0.0) ?: 0.0
        invalidate()
    }

    /**
     * 是否开启了跬步
     */
    fun isValueStepEnabled(): Boolean = valueStep > 0.0

    /**
     * 获取滑块值
     */
    fun getSelectedValues(): List<Double> = sliderHandlers.map { it.value }

    /**
     * 获取某个手柄值,index范围0到handlerCount - 1
     */
    fun getSelectedValue(index: Int): Double = sliderHandlers[index].value

    /**
     * 获取最小滑块值
     */
    fun getSelectedMinimum(): Double = sliderHandlers.minOf { it.value }

    /**
     * 获取最大滑块值
     */
    fun getSelectedMaximum(): Double = sliderHandlers.maxOf { it.value }

    /**
     * 获取跬步步进
     */
    fun getStepValue(): Double = valueStep

    /**
     * 设置某个手柄值,index范围0到handlerCount - 1
     */
    fun setSliderHandlerValue(index: Int, value: Double) {
        // The value is stored as given, without interceptors or range clamping, and the listener
        // is not notified.
        sliderHandlers[index].value = value
        invalidate()
    }

    /**
     * 设置所有手柄值，size必须等于handlerCount
     */
    fun setSliderHandlerValues(values: List<Double>) {
        require(values.size == sliderHandlers.size) {
            "新的滑块值数量必须与设置的滑块数量相同"
        }
        values.forEachIndexed { index, v ->
            sliderHandlers[index].value = v
        }
        invalidate()
    }

    /**
     * 设置最小值，只有双滑块时该方法才会影响
     */
    fun setSelectedMinimim(value: Double) {
        if (sliderHandlers.size == 2) {
            // Changes whichever handle currently holds the lower value, which need not be index 0;
            // with a single handle nothing happens.
            sliderHandlers.minByOrNull { it.value }?.value = value
            invalidate()
        }
    }

    /**
     * 设置最大值， 单滑块用左滑块表示
     */
    fun setSelectedMaximum(value: Double) {
        // With two handles this changes whichever one currently holds the higher value; as
        // elsewhere in the public setters, no interceptor runs.
        if (sliderHandlers.size == 1) {
            sliderHandlers[0].value = value
            invalidate()
        } else if (sliderHandlers.size == 2) {
            sliderHandlers.maxByOrNull { it.value }?.value = value
            invalidate()
        }
    }

    fun isHideLabel(): Boolean {
        // Returns the inverse of the stored flag.
        return !hideLabel
    }

    fun setHideLabel(isHide: Boolean) {
        // Label visibility changes HandlerLabel.measureAbove, so a real change requests layout.
        if (isHide != !hideLabel) {
            hideLabel = !isHide
            requestLayout()
        }
    }

    /**
     * Label text is rebuilt from this formatter on every measure and draw.
     */
    fun setLabelFormatter(formatter: (Double, Int) -> CharSequence) {
        mIndicatorFormatter = formatter
        invalidate()
    }


    /**
     * 获取滑块手柄列表
     */
    fun getSliderHandlers(): List<SliderState> {
        // Returns the backing mutable list itself, so changes to its SliderState objects show on
        // the next redraw.
        return sliderHandlers
    }

    /**
     * 获取拖块移动拦截器列表
     */
    fun getSildeInterceptors(): List<SlideInterceptor> {
        return slideInterceptors
    }

    fun getSliderElements(): List<SliderElement> {
        return sliderElements
    }

    fun addSlideInterceptors(slideInterceptor: SlideInterceptor) {
        // Added interceptors run after the built-in spacing and valid-value ones, so their output
        // is not re-clamped to range or step.
        slideInterceptors.add(slideInterceptor)
    }

    fun addSlideElement(sliderElement: SliderElement) {
        // Only redraws; the new element's measureAbove and measureBelow count from the next layout
        // pass.
        sliderElements.add(sliderElement)
        invalidate()
    }

    fun setSlideListener(sliderListener: SlideListener) {
        this.sliderListener = sliderListener
    }

    fun getSliderBarY(): Float {
        // The bar line sits above the bottom padding by the largest extent any element needs below
        // it, and never less than half a thumb. Example: height 120, paddingBottom 0, thumb 42,
        // marks needing 30 → 120 − max(21, 30) = 90.
        val y = height - paddingBottom
        val max = sliderElements.maxOf { it.measureBelow(this) }
        return y - max(thumbWidth / 2f, max)
    }

    // 计算值对应的x坐标
    fun getXForValue(value: Double): Float {
        // Linear map onto the inset track. Example: width 500, no padding, thumb 42 → start 21,
        // usable 458; value 50 in 0..100 gives 21 + 229 = 250.
        val analog = (value - minValue) / (maxValue - minValue)
        val xOffset = paddingLeft + thumbWidth / 2f
        val usableWidth = width - paddingLeft - paddingRight - thumbWidth
        return xOffset + usableWidth * analog.toFloat()
    }

    // 计算位置对应的实际值，toValidValue表示是否转换为有效值（步长与范围）
    fun getValueForX(x: Float, toValidValue: Boolean = false): Double {
        // Inverse of getXForValue: x = 250 in the example above gives (250 − 21) / 458 = 0.5, so
        // 50. Without toValidValue, points past the insets give values outside the range.
        val start = paddingLeft + thumbWidth / 2f
        // 可用宽度已去除padding和滑块宽度
        val usableWidth = width - paddingLeft - paddingRight - thumbWidth
        val analog = (x - start) / usableWidth
        val v = minValue + (maxValue - minValue) * analog
        return if (toValidValue) valueToValidValue(v) else v
    }

    // 转换自定义值为有效值（自定义步长或范围）
    fun valueToValidValue(value: Double): Double {
        var targetValue = value
        if (isValueStepEnabled()) {
            // Steps count from minValue, not from zero. Example over 0..100 with step 5: 12.4 →
            // 2.48 rounds to 2 → 10; 103 → 21 steps → 105, clamped to 100. Clamping runs after
            // snapping, so a max not on the step grid can still be reached.
            val stepI = ((targetValue - minValue) / valueStep).roundToInt()
            targetValue = (stepI * valueStep + minValue).coerceIn(minValue, maxValue)
        } else {
            targetValue = targetValue.coerceIn(minValue, maxValue)
        }
        return targetValue
    }

    private fun initInterceptors() {
        // Order matters: spacing runs first and the valid-value step snaps and clamps its result
        // last.
        slideInterceptors.clear()
        slideInterceptors.add(SpacingInterceptor())
        slideInterceptors.add(ValidValueInterceptor())
    }

    private fun createSliderHandlers(count: Int) {
        sliderHandlers.clear()
        for (i in 0 until count) {
            // Handles are spread evenly: three over 0..100 would sit at 0, 50 and 100; one handle
            // sits at minValue.
            val offset = if (count > 1) {
                (i * (maxValue - minValue)) / (count - 1)
            } else {
                0.0
            }
            sliderHandlers.add(
                SliderState(
                    mSliderThumb.toBitmap(thumbWidth, thumbWidth),
                    thumbWidth.toFloat()
                ).also {
                    it.value = minValue + offset
                    it.setSliderChecked(this)
                }
            )
        }
    }

    private fun initElements() {
        // The fields keep typed references, because SliderAnchor reads HandlerLabel's rectangles
        // through mSliderIndicatorElement.
        sliderElements.clear()
        mSliderBarElement = SliderBarElement()
        mSliderBarBottomMarkElement = SliderBarBottomMark(context)
        mSliderAnchorElement = SliderAnchor(context)
        mSliderHandlersElement = HandlersElement()
        mSliderIndicatorElement = HandlerLabel(context)

        sliderElements.add(mSliderBarElement)
        sliderElements.add(mSliderBarBottomMarkElement)
        sliderElements.add(mSliderAnchorElement)
        sliderElements.add(mSliderHandlersElement)
        sliderElements.add(mSliderIndicatorElement)
    }

    interface SliderElement {

        fun draw(slider: HLPHSlider, canvas: Canvas)
        /**
         * A zero default lets an element take no room on a side; since the view takes the maximum
         * per side, extents overlap rather than add.
         */
        fun measureAbove(slider: HLPHSlider): Float = 0f
        fun measureBelow(slider: HLPHSlider): Float = 0f
    }

    /**
     * 槽，包括非激活部分和激活部分
     */
    open class SliderBarElement: SliderElement {

        private var paint = Paint().apply {
            isAntiAlias = false
            style = Paint.Style.FILL
        }

        /**
         * Draws the full inactive track first, then the active part over it; a corner radius of
         * half the bar height gives both parts rounded ends.
         */
        override fun draw(slider: HLPHSlider, canvas: Canvas) {
            // 槽
            val sliderBar = slider

            val sliderY = sliderBar.getSliderBarY()
            val space = sliderBar.thumbWidth / 2f
            val hh = sliderBar.getSliderBarHeight() / 2f

            paint.color = sliderBar.sliderBarInactiveColor
            // Inactive track runs between the half-thumb insets on both sides.
            run {
                // 非激活部分
                canvas.drawRoundRect(
                    sliderBar.paddingLeft + space,
                    sliderY - hh,
                    sliderBar.width - sliderBar.paddingRight - space,
                    sliderY + hh,
                    hh,
                    hh,
                    paint
                )
            }
            paint.color = sliderBar.sliderBarActiveColor
            run {
                // 激活部分
                if (sliderBar.sliderHandlers.size == 1) {
                    canvas.drawRoundRect(
                        sliderBar.paddingLeft + space,
                        sliderY - hh,
                        sliderBar.sliderHandlers[0].thumbX,
                        sliderY + hh,
                        hh,
                        hh,
                        paint
                    )
                } else if (sliderBar.sliderHandlers.size > 1) {
                    canvas.drawRoundRect(
                        sliderBar.sliderHandlers.minOf { it.thumbX },
                        sliderY - hh,
                        sliderBar.sliderHandlers.maxOf { it.thumbX },
                        sliderY + hh,
                        hh,
                        hh,
                        paint
                    )
                }
            }
        }
    }

    open class SliderBarBottomMark(context: Context): SliderElement {

        /**
         * Mark text is 12sp in a fixed gray; the paint is created once per element.
         */
        private var textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.hlph_gray_3)
            textSize = DimensionUtils.spToPx(12)
        }

        private var leftStaticLayout: StaticLayout? = null
        private var rightStaticLayout: StaticLayout? = null

        /**
         * buildLayout returns null for blank marks and reuses a layout while the same text
         * instance is set, so this is cheap to call on every draw and measure.
         */
        private fun updateStaticLayout(slider: HLPHSlider) {
            leftStaticLayout = buildLayout(
                slider.leftMark,
                textPaint,
                Layout.Alignment.ALIGN_NORMAL,
                leftStaticLayout
            )
            rightStaticLayout = buildLayout(
                slider.rightMark,
                textPaint,
                Layout.Alignment.ALIGN_OPPOSITE,
                rightStaticLayout
            )
        }

        /**
         * Both marks sit 10dp below the bar line, matching the 10dp counted in measureBelow.
         */
        override fun draw(slider: HLPHSlider, canvas: Canvas) {
            updateStaticLayout(slider)
            val sliderY = slider.getSliderBarY()

            leftStaticLayout?.let {
                val leftStaticX = slider.paddingLeft + slider.thumbWidth / 2f
                val leftStaticY = sliderY + DimensionUtils.dpToPxFloat(10)
                canvas.withTranslation(leftStaticX, leftStaticY) {
                    drawLayout(canvas, it)
                }
            }
            rightStaticLayout?.let {
                // Right-aligns by subtracting the first-line width, so the mark ends at the right
                // inset.
                val rightStaticX = slider.width - slider.paddingRight - it.lineWidth - slider.thumbWidth / 2f
                val rightStaticY = sliderY + DimensionUtils.dpToPxFloat(10)
                canvas.withTranslation(rightStaticX, rightStaticY) {
                    drawLayout(canvas, it)
                }
            }
        }

        /**
         * Zero when both marks are blank; otherwise 10dp plus the taller layout, e.g. 10dp + 16px
         * for one-line marks of 16px.
         */
        override fun measureBelow(slider: HLPHSlider): Float {
            updateStaticLayout(slider)
            return if (leftStaticLayout == null && rightStaticLayout == null) {
                0f
            } else {
                DimensionUtils.dpToPxFloat(10) + (max(leftStaticLayout?.height ?: 0, rightStaticLayout?.height ?: 0))
            }
        }
    }

    open class HandlersElement: SliderElement {

        /**
         * Each handle is placed from getXForValue(value) at draw time, so it follows range
         * changes. Its bitmap is scaled into a square of side SliderState.width centered on the
         * bar line, with corners truncated to whole pixels.
         */
        override fun draw(slider: HLPHSlider, canvas: Canvas) {
            slider.sliderHandlers.forEach {
                val cx = slider.getXForValue(it.value)
                val cy = slider.getSliderBarY()
                val space = it.width / 2f
                val src = Rect(0, 0, it.bitmap.width, it.bitmap.height)
                val dst = Rect((cx - space).toInt(), (cy - space).toInt(), (cx + space).toInt(), (cy + space).toInt())
                canvas.drawBitmap(it.bitmap, src, dst, null)
            }
        }

        /**
         * Half a thumb on each side keeps the round handle from being clipped even when nothing
         * else needs room.
         */
        override fun measureAbove(slider: HLPHSlider): Float {
            return slider.thumbWidth / 2f
        }

        override fun measureBelow(slider: HLPHSlider): Float {
            return slider.thumbWidth / 2f
        }
    }

    open class SliderAnchor(context: Context): SliderElement {

        /**
         * Open so subclasses can restyle the tick and captions; the tick color is set on each
         * draw.
         */
        open val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        open val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.hlph_gray_3)
            textSize = DimensionUtils.spToPx(12)
        }

        private var topLayout: StaticLayout? = null
        private var bottomLayout: StaticLayout? = null
        private lateinit var mAnchorTextAnimator: ValueAnimator
        private var isOverlap: Boolean = false

        /**
         * Current caption opacity from 0 to 255, moved by the animator and applied through
         * saveLayerAlpha.
         */
        private var alpha = 255

        private fun updateStaticLayout(slider: HLPHSlider) {
            topLayout = buildLayout(
                slider.anchorTopTipText,
                textPaint,
                Layout.Alignment.ALIGN_CENTER,
                topLayout
            )
            bottomLayout = buildLayout(
                slider.anchorBottomTipText,
                textPaint,
                Layout.Alignment.ALIGN_CENTER,
                bottomLayout
            )
        }

        /**
         * Layouts are refreshed first; a null anchor or one outside [minValue, maxValue] then
         * draws nothing, though measurement still counts its captions.
         */
        override fun draw(slider: HLPHSlider, canvas: Canvas) {
            updateStaticLayout(slider)

            val anchor = slider.anchorPointValue
            if (anchor == null || anchor !in slider.minValue..slider.maxValue) {
                return
            }
            val cx = slider.getXForValue(anchor) // 计算锚点坐标
            val sliderY = slider.getSliderBarY()


            val minVal = slider.sliderHandlers.minOf { it.value }
            val maxVal = slider.sliderHandlers.maxOf { it.value }

            // Active color when the anchor lies between the lowest and highest handle values
            // inclusive, e.g. anchor 50 with handles at 30 and 70.
            paint.color = if (anchor in minVal..maxVal) {
                // 落在选择区域内
                slider.sliderBarActiveColor
            } else {
                // 落在非选择区域
                slider.sliderBarInactiveColor
            }

            canvas.save()
            canvas.translate(cx, sliderY)
            canvas.drawPath(slider.tickShapePath, paint)
            canvas.restore()
            // Overlap is evaluated before the captions are drawn, so a new fade starts in this
            // frame.
            updateLabelAlpha(slider, cx)
            topLayout?.let {
                val topStaticX = cx - it.lineWidth / 2f
                val topStaticY = sliderY - DimensionUtils.dpToPxFloat(8) - it.height
                canvas.withTranslation(topStaticX, topStaticY) {

                    // A layer the size of the caption box is composited at the animated alpha, and
                    // restore pops it before the translation is undone.
                    saveLayerAlpha(0f, 0f, it.lineWidth, it.height.toFloat(), alpha)
                    it.draw(canvas)
                    restore()
                }
            }
            bottomLayout?.let {
                val bottomStaticX = cx - it.lineWidth / 2f
                val bottomStaticY = sliderY + DimensionUtils.dpToPxFloat(8)
                canvas.withTranslation(bottomStaticX, bottomStaticY) {
                    canvas.saveLayerAlpha(0f, 0f, it.lineWidth, it.height.toFloat(), alpha)
                    it.draw(this)
                    restore()
                }
            }
        }

        override fun measureAbove(slider: HLPHSlider): Float {
            updateStaticLayout(slider)
            // Always reserves at least 8dp above, even with no anchor or top caption.
            return DimensionUtils.dpToPxFloat(8) + (topLayout?.height?.toFloat() ?: 0f)
        }

        override fun measureBelow(slider: HLPHSlider): Float {
            updateStaticLayout(slider)
            val spacing: Float = if (slider.anchorBottomTipText.isNullOrBlank()) {
                0f
            } else {
                 // 8dp gap plus the bottom caption's full layout height.
                 DimensionUtils.dpToPxFloat(8) + ((bottomLayout?.height ?: 0)).toFloat()
            }
            return spacing
        }

        /**
         * 处理文字和标签之间的透明度动画
         */
        private fun updateLabelAlpha(slider: HLPHSlider, x: Float) {
            // Only the top caption is tested, and only horizontally. It counts as overlapping when
            // labels are shown and any of the first handlerCount label rects crosses its span. A
            // state change animates from the current alpha to 0 or 255, so reversing mid-fade
            // continues from where it was.
            val t = topLayout ?: return
            val rects = slider.mSliderIndicatorElement.getLabelRects(slider)
            val leftBorder = x - t.lineWidth / 2f
            val rightBorder = x + t.lineWidth / 2f
            val overlap = slider.hideLabel && rects.take(slider.getHandlerCount()).any { it != null && (it.left < rightBorder && it.right > leftBorder) }
            if (overlap != isOverlap) {
                isOverlap = overlap
                ensureAnimator(slider)
                mAnchorTextAnimator.apply {
                    cancel()
                    setIntValues(alpha, if (overlap) 0 else 255)
                    start()
                }
            }
        }

        private fun ensureAnimator(slider: HLPHSlider) {
            // Created on the first overlap change. Its listener keeps the slider passed then and
            // invalidates it on each frame for 500ms.
            if (!::mAnchorTextAnimator.isInitialized) {
                mAnchorTextAnimator = ValueAnimator().apply {
                    duration = 500
                    addUpdateListener { animation ->
                        alpha = animation.animatedValue as Int
                        slider.invalidate()
                    }
                }
            }
        }
    }

    open class HandlerLabel(context: Context): SliderElement {

        private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.hlph_gray_1)
            textSize = DimensionUtils.spToPx(14)
        }

        /**
         * Both arrays start with two slots and only grow. After the handle count drops, stale
         * entries stay at higher indexes, which is why readers take only handlerCount entries.
         */
        private var labelLayouts = arrayOfNulls<StaticLayout?>(2)
        private var labelRects = arrayOfNulls<RectF?>(2)

        private fun updateStaticLayout(slider: HLPHSlider) {
            // Layouts are rebuilt whenever the formatter returns a new CharSequence instance.
            if (labelLayouts.size < slider.sliderHandlers.size) {
                labelLayouts = arrayOfNulls(slider.sliderHandlers.size)
            }
            slider.sliderHandlers.forEachIndexed { index, handler ->
                labelLayouts[index] = buildLayout(
                    slider.mIndicatorFormatter.invoke(handler.value, index),
                    textPaint,
                    Layout.Alignment.ALIGN_CENTER,
                    labelLayouts[index]
                )
            }
        }

        open fun getLabelRects(slider: HLPHSlider): Array<RectF?> {
            updateStaticLayout(slider)
            if (slider.sliderHandlers.size > labelRects.size) {
                labelRects = arrayOfNulls(slider.sliderHandlers.size)
            }
            // Each rect is centered on its handle's thumbX, with the bottom edge at the top of the
            // thumb (bar line minus half a thumb) and the layout's height above it.
            slider.sliderHandlers.forEachIndexed { index, handler ->
                labelRects[index] = labelLayouts[index]?.let { labelLayout ->
                        RectF(
                            handler.thumbX - labelLayout.lineWidth / 2f,
                            slider.getSliderBarY() - slider.thumbWidth / 2f - labelLayout.height,
                            handler.thumbX + labelLayout.lineWidth / 2f,
                            slider.getSliderBarY() - slider.thumbWidth / 2f
                        )
                    }
            }
            // With more than two handles the rects are returned without overlap or bounds
            // adjustment.
            if (slider.sliderHandlers.size > 2) {
                return labelRects
            }
            if (slider.sliderHandlers.size == 2) {
                // Left and right are decided by thumb x, not by index, so crossed handles still
                // separate correctly.
                val leftThumbIndex = if (slider.sliderHandlers[0].thumbX <= slider.sliderHandlers[1].thumbX) 0 else 1
                val leftLabel = labelRects[leftThumbIndex]
                val rightLabel = labelRects[1 - leftThumbIndex]
                if (leftLabel == null && rightLabel == null) {
                    return labelRects
                } else if (leftLabel == null) {
                    keepInBounds(slider, rightLabel!!)
                } else if (rightLabel == null) {
                    keepInBounds(slider, leftLabel)
                } else {
                    val space = DimensionUtils.dpToPxFloat(8)
                    // Labels closer than 8dp are pushed apart around the midpoint of the thumbs.
                    // Example: thumbs at 100 and 120, labels 40 wide at 80..120 and 100..140;
                    // center 110, left moves −14 to 66..106, right +14 to 114..154, leaving
                    // exactly 8px.
                    if (rightLabel.left - leftLabel.right < space) {
                        val center = (slider.sliderHandlers[0].thumbX + slider.sliderHandlers[1].thumbX) / 2f
                        val moveLeft = center - leftLabel.right
                        leftLabel.offset(moveLeft - space / 2f, 0f)
                        val moveRight = center - rightLabel.left
                        rightLabel.offset(moveRight + space / 2f, 0f)
                    }
                    // 最后确保在可见范围内
                    keepInBounds(slider, leftLabel, rightLabel)
                }
            } else {
                labelRects[0]?.let {
                    keepInBounds(slider, it)
                }
            }

            return labelRects
        }

        /**
         * Expects rects ordered left to right and fixes only one side per call: left overflow
         * first, right only if the first rect fits. Each moved rect pushes the next to start 8dp
         * after it, stopping at the first rect already clear.
         */
        private fun keepInBounds(slider: HLPHSlider, vararg rects: RectF) {
            // 判断是否左溢出
            if (rects.first().left < slider.paddingLeft) {
                var leftStart = slider.paddingLeft.toFloat()
                for (l in rects) {
                    if (l.left >= leftStart) {
                        break
                    }
                    l.offset(leftStart - l.left, 0f)
                    leftStart = l.right + DimensionUtils.dpToPxFloat(8)
                }
            } else if (rects.last().right > slider.width - slider.paddingRight) {
                var rightStart = slider.width.toFloat() - slider.paddingRight
                val reversed = rects.reversed()
                for (r in reversed) {
                    if (r.right <= rightStart) {
                        break
                    }
                    r.offset(rightStart - r.right, 0f)
                    rightStart = r.left - DimensionUtils.dpToPxFloat(8)
                }
            }
        }

        override fun draw(slider: HLPHSlider, canvas: Canvas) {
            // Drawing is skipped when hideLabel is false; measureAbove returns 0 in the same case.
            if (!slider.hideLabel) {
                return
            }
            updateStaticLayout(slider)
            val rects = getLabelRects(slider)
            // take(handlerCount) skips stale slots left from an earlier, larger handle count.
            rects.take(slider.getHandlerCount()).forEachIndexed { index, rect ->
                rect?.let {
                    labelLayouts[index]?.let { staticLayout ->
                        canvas.withTranslation(it.left, it.top) {
                            drawLayout(canvas, staticLayout)
                        }
                    }
                }
            }
        }

        override fun measureAbove(slider: HLPHSlider): Float {
            // Half a thumb plus the tallest cached label layout, so labels stacked above the thumb
            // fit.
            if (!slider.hideLabel) {
                return 0f
            }
            updateStaticLayout(slider)
            val space = slider.thumbWidth / 2f
            return space + labelLayouts.maxOf { it?.height ?: 0 }.toFloat()
        }
    }

    /**
     * index is −1 whenever no handle is being dragged, and isDragging reads only that. The
     * selected state and index are set together on the first qualifying move and cleared together
     * on up or cancel.
     */
    inner class TouchHandler {

        private var startX = 0f
        private var startY = 0f

        private var selectedSliderChecked: SliderState? = null
        private var index = -1

        val isDragging: Boolean
            get() = index != -1

        fun handleTouch(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onActionDown(event)
                }

                MotionEvent.ACTION_UP -> {
                    onActionUp(event)
                }

                MotionEvent.ACTION_MOVE -> {
                    onActionMove(event)
                }

                MotionEvent.ACTION_CANCEL -> {
                    onActionCancel(event)
                }
            }
            return true
        }

        private fun onActionDown(event: MotionEvent) {
            // Parents such as scroll containers are blocked from taking the gesture until
            // onActionMove decides; no handle is chosen here, so a plain tap never moves a handle.
            parent.requestDisallowInterceptTouchEvent(true)
            startX = event.x
            startY = event.y
        }

        private fun onActionUp(event: MotionEvent) {
            // onDragEnd is sent on every up, with index −1 when no handle was picked.
            sliderListener?.onDragEnd(this@HLPHSlider, index)
            selectedSliderChecked?.selected = false
            selectedSliderChecked = null
            index = -1
            startX = 0f
            startY = 0f
        }

        private fun onActionMove(event: MotionEvent) {
            val dx = event.x - startX
            val dy = event.y - startY
            // Before a drag starts, a mostly vertical move of over 10dp hands the gesture back to
            // the parent; e.g. dx 3, dy 12 releases, dx 12, dy 3 does not.
            if (!isDragging && dx.absoluteValue < dy.absoluteValue && dy.absoluteValue > DimensionUtils.dpToPxFloat(10)) {
                // 此时的slider决定放弃拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
                return
            }
            // Before a drag starts, horizontal moves under 5dp are ignored so small jitter does
            // not grab a handle.
            if (!isDragging && dx.absoluteValue < DimensionUtils.dpToPxFloat(5)) {
                // 微小误差不执行拖动
                return
            }
            // While dragging, the raw finger value is folded through every interceptor with the
            // dragged handle's index before being stored.
            selectedSliderChecked?.let {
                val newValue = this@HLPHSlider.getValueForX(event.x).let { v ->
                    // 计算真正的值
                    slideInterceptors.fold(v) { cur, interceptor ->
                        interceptor.intercept(
                            this@HLPHSlider,
                            index,
                            cur
                        )
                    }
                }
                // Exact comparison after snapping, so moves within one step send no update or
                // callback.
                if (newValue == it.value) {
                    // 无变化不执行更新逻辑
                    return
                }
                it.value = newValue
                this@HLPHSlider.invalidate()
                sliderListener?.onValueChanged(this@HLPHSlider, index, newValue)
                return
            }
            // The first qualifying move picks the handle whose thumbX is nearest the finger, first
            // in list order on a tie, and jumps it to the finger. onDragStart runs after the new
            // value is stored; onValueChanged runs only if it differs.
            selectedSliderChecked = findNearestHandler(event)?.also {
                index = sliderHandlers.indexOf(it)
                it.selected = true
                val newValue = this@HLPHSlider.getValueForX(event.x).let { v ->
                    // 计算真正的值
                    slideInterceptors.fold(v) { cur, interceptor ->
                        interceptor.intercept(
                            this@HLPHSlider,
                            index,
                            cur
                        )
                    }
                }
                val oldValue = it.value
                it.value = newValue
                this@HLPHSlider.invalidate()
                sliderListener?.onDragStart(this@HLPHSlider, index)
                if (oldValue != newValue) {
                    sliderListener?.onValueChanged(this@HLPHSlider, index, newValue)
                }
            }
        }

        private fun findNearestHandler(event: MotionEvent): SliderState? {
            // Null only when there are no handles, in which case no drag starts.
            return sliderHandlers.minByOrNull { abs(it.thumbX - event.x) }
        }

        private fun onActionCancel(event: MotionEvent) {
            sliderListener?.onDragEnd(this@HLPHSlider, index)
            selectedSliderChecked?.selected = false
            selectedSliderChecked = null
            index = -1
            startX = 0f
            startY = 0f
        }
    }

    interface SlideInterceptor {
        fun intercept(slider: HLPHSlider, index: Int, value: Double): Double = value
    }

    interface SlideListener {
        fun onDragStart(slider: HLPHSlider, index: Int) {}
        fun onValueChanged(slider: HLPHSlider, index: Int, newValue: Double) {}
        fun onDragEnd(slider: HLPHSlider, index: Int) {}
    }

    /**
     * 最小间隔拦截
     */
    class SpacingInterceptor: SlideInterceptor {

        /**
         * Works on handles 0 and 1 only: index 0 is capped at the other value minus the gap, index
         * 1 is floored at it plus the gap. Example with step 1: the other at 50 limits handle 0 to
         * 49 or handle 1 to 51.
         */
        override fun intercept(slider: HLPHSlider, index: Int, value: Double): Double {
            if (slider.sliderHandlers.size < 2) {
                return value
            }
            val otherIndex = if (index == 0) 1 else 0
            val otherValue = slider.sliderHandlers[otherIndex].value
            return if (index == 0) {
                min(value, otherValue - max(slider.valueStep, slider.paddingBetweenHandles))
            } else {
                max(value, otherValue + max(slider.valueStep, slider.paddingBetweenHandles))
            }
        }
    }

    /**
     * 有效值拦截
     */
    class ValidValueInterceptor: SlideInterceptor {
        /**
         * Snaps to the step grid and clamps to range through valueToValidValue.
         */
        override fun intercept(slider: HLPHSlider, index: Int, value: Double): Double {
            // 修正值
            return slider.valueToValidValue(value)
        }
    }

    companion object {

        const val DEFAULT_SLIDER_THUMB_WIDTH = 42
        const val DEFAULT_SLIDER_BAR_HEIGHT = 3
        const val SLIDER_HANDLER_LABEL_GAP = 8

        /**
         * Width of the first line only, or 0 for a layout with no lines; used both to place text
         * and to size its clip.
         */
        private val StaticLayout.lineWidth: Float
            get() {
                return if (lineCount >= 1) {
                    getLineWidth(0)
                } else {
                    0f
                }
            }

        /**
         * Returns null for null or blank text, so elements treat missing captions as taking no
         * room.
         */
        private fun buildLayout(text: CharSequence?, paint: TextPaint, alignment: Layout.Alignment, layout: StaticLayout?): StaticLayout? {
            if (text.isNullOrBlank()) {
                return null
            }
            // Reuse is by identity: an equal but new CharSequence instance still builds a new
            // layout.
            if (layout?.text === text) {
                return layout
            }
            // 绘制时按首行宽度裁剪，因此固定左对齐
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Text wraps at 100dp; the height covers every line, while placement and clipping
                // use the first line's width.
                StaticLayout.Builder.obtain(
                    text,
                    0,
                    text.length,
                    paint,
                    DimensionUtils.dpToPx(100)
                ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .build()
            } else {
                StaticLayout(
                    text,
                    paint,
                    DimensionUtils.dpToPx(100),
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    false
                )
            }
        }

        /**
         * Clips to the first-line width and full height, so any wrapped text wider than the first
         * line is cut off.
         */
        private fun drawLayout(canvas: Canvas, layout: StaticLayout) {
            val w = layout.lineWidth
            val h = layout.height.toFloat()
            canvas.withClip(0f, 0f, w, h) {
                layout.draw(canvas)
            }
        }
    }
}

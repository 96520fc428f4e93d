/*
 * Provides a number stepper: a left image button lowers and a right one raises a value kept within
 * min and max, with a text view between them. The constructor inflates the layout, reads icons,
 * sizes, colours and the min, max, current and step numbers from XML, and throws on an invalid
 * range. It then sizes the child views, sets the icons and binds the clicks. Only the
 * SelectorListener's formatValue produces the value text, so nothing shows until a listener is set
 * and a refresh or click follows.
 */
package com.cytavel.vehicle.ui.selectorview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.legacy.widget.Space
import com.hello.rover.R
import com.cytavel.hellobikeatlas.R as AtlasR

/**
 * 自定义的选择器控件
 *
 */
class VehicleSelectorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Fallbacks for absent attributes; the icon sizes are raw pixel values, since they go straight
     * into layout params.
     */
    companion object {
        private const val DEFAULT_STEP = 1
        private const val DEFAULT_RIGHT_ICON_SIZE = 10f
        private const val DEFAULT_LEFT_ICON_SIZE = 10f
        private const val DEFAULT_TEXT_COLOR = Color.BLACK
    }

    /**
     * Drawable resource ids for each button's enabled and disabled look; 0 when the attribute is
     * missing.
     */
    private var leftEnabledRes: Int = 0
    private var leftDisabledRes: Int = 0
    private var rightEnabledRes: Int = 0
    private var rightDisabledRes: Int = 0
    private var textColor: Int = DEFAULT_TEXT_COLOR
    private var spaceWidth: Float = 0f
    private var leftIconSize = DEFAULT_LEFT_ICON_SIZE
    private var rightIconSize = DEFAULT_RIGHT_ICON_SIZE
    private var step: Int = DEFAULT_STEP
    private var textSize: Float = 10f

    private var min: Int = 0
    private var max: Int = 0
    /**
     * Starts at 1, but construction overwrites it from the currentNum attribute, which defaults to
     * 0; only this class changes it.
     */
    var current: Int = 1
        private set

    private var listener: SelectorListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_selector, this)
        val typedArray = context.obtainStyledAttributes(
                attrs,
                AtlasR.styleable.VehicleSelectorView
        )

        leftEnabledRes = typedArray.getResourceId(AtlasR.styleable.VehicleSelectorView_selectorLeftEnabledSrc, 0)
        leftDisabledRes = typedArray.getResourceId(
                AtlasR.styleable.VehicleSelectorView_selectorLeftDisabledSrc,
                0
        )
        rightEnabledRes =
                typedArray.getResourceId(AtlasR.styleable.VehicleSelectorView_selectorRightEnabledSrc, 0)
        rightDisabledRes =
                typedArray.getResourceId(AtlasR.styleable.VehicleSelectorView_selectorRightDisabledSrc, 0)
        textColor = typedArray.getColor(AtlasR.styleable.VehicleSelectorView_selectorTextColor, DEFAULT_TEXT_COLOR)
        spaceWidth = typedArray.getDimension(AtlasR.styleable.VehicleSelectorView_selectorSize, 0f)

        leftIconSize = typedArray.getDimension(AtlasR.styleable.VehicleSelectorView_leftIconSize, DEFAULT_LEFT_ICON_SIZE)
        rightIconSize = typedArray.getDimension(AtlasR.styleable.VehicleSelectorView_rightIconSize, DEFAULT_RIGHT_ICON_SIZE)

        step = typedArray.getInt(AtlasR.styleable.VehicleSelectorView_selectorStep, DEFAULT_STEP)
        textSize = typedArray.getDimension(AtlasR.styleable.VehicleSelectorView_selectorTextSize, textSize)

        min = typedArray.getInt(AtlasR.styleable.VehicleSelectorView_minNum, 0)
        max = typedArray.getInt(AtlasR.styleable.VehicleSelectorView_maxNum, 0)
        current = typedArray.getInt(AtlasR.styleable.VehicleSelectorView_currentNum, 0)

        // With all defaults, min, max and current are 0, which passes; an XML range such as min 5
        // and max 3 throws during inflation.
        if (!isValidRange(min, current, max)) {
            throw IllegalArgumentException("min must be smaller than max and currentNum must between min and max")
        }
        applyLayout()
        typedArray.recycle()
    }

    private fun applyLayout() {
        val leftParams = findViewById<ImageView>(R.id.ivLeft).layoutParams
        leftParams.height = leftIconSize.toInt()
        leftParams.width = leftIconSize.toInt()
        findViewById<ImageView>(R.id.ivLeft).layoutParams = leftParams
        val rightParams = findViewById<ImageView>(R.id.ivRight).layoutParams
        rightParams.width = rightIconSize.toInt()
        rightParams.height = rightIconSize.toInt()
        findViewById<ImageView>(R.id.ivRight).layoutParams = rightParams
        // Spacer widths change only for a positive size; otherwise the layout's own widths stay.
        if (spaceWidth > 0) {
            val firstSpaceParams = findViewById<Space>(R.id.sp1).layoutParams
            firstSpaceParams.width = spaceWidth.toInt()
            findViewById<Space>(R.id.sp1).layoutParams = firstSpaceParams
            val secondSpaceParams = findViewById<Space>(R.id.sp2).layoutParams
            secondSpaceParams.width = spaceWidth.toInt()
            findViewById<Space>(R.id.sp2).layoutParams = secondSpaceParams
        }
        // getDimension already returns pixels, so the size is applied in px units to avoid scaling
        // it twice.
        findViewById<TextView>(R.id.tv).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.tv).setTextColor(textColor)
        refreshState()
        bindClicks()

    }

    private fun bindClicks() {
        // 左侧按钮减少
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            // Decrement example: with min 0, max 10, step 3 and current 10, the right icon is
            // re-enabled and current becomes 7. From 2 the value drops to -1, is clamped to 0, and
            // the left icon turns disabled.
            if (current <= min) {
                return@setOnClickListener
            }
            if (current == max) {
                findViewById<ImageView>(R.id.ivRight).setImageResource(
                        rightEnabledRes
                )
            }
            current -= step
            if (current <= min) {
                current = min
            }
            // The text and onValueChanged update only when a listener exists; without one the
            // value still changes silently.
            listener?.let {
                findViewById<TextView>(R.id.tv).text = it.formatValue(current)
                it.onValueChanged(current)
            }
            if (current == min) {
                findViewById<ImageView>(R.id.ivLeft).setImageResource(
                        leftDisabledRes
                )
            }
        }
        // 右侧按钮增加
        findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            // Increment mirrors the decrement: stepping past max is clamped to max, and leaving
            // min re-enables the left button.
            if (current >= max) {
                return@setOnClickListener
            }
            if (current == min) {
                findViewById<ImageView>(R.id.ivLeft).setImageResource(
                        leftEnabledRes
                )
            }
            current += step
            if (current >= max) {
                current = max
            }
            listener?.let {
                findViewById<TextView>(R.id.tv).text = it.formatValue(current)
                it.onValueChanged(current)
            }
            if (current == max) {
                findViewById<ImageView>(R.id.ivRight).setImageResource(
                        rightDisabledRes
                )
            }
        }
    }

    /**
     * Both bounds are inclusive, so num equal to min or max is valid, and min equal to max is
     * allowed.
     */
    private fun isValidRange(min: Int, num: Int, max: Int): Boolean {
        return min <= max && num in min..max
    }

    /**
     * 实现按钮状态（边界值时按钮显示不可用图标）
     */
    private fun refreshState() {
        val leftRes: Int
        val rightRes: Int
        // At or below min the left icon is disabled, strictly between the bounds both are enabled,
        // and at or above max the right one is disabled. When min equals max, the first branch
        // wins and the right icon stays enabled.
        when {
            current <= min ->
            {
                leftRes = leftDisabledRes
                rightRes = rightEnabledRes
            }
            current in (min + 1) until max -> {
                leftRes = leftEnabledRes
                rightRes = rightEnabledRes
            }
            else -> {
                leftRes = leftEnabledRes
                rightRes = rightDisabledRes
            }
        }
        findViewById<ImageView>(R.id.ivLeft).setImageResource(leftRes)
        findViewById<ImageView>(R.id.ivRight).setImageResource(rightRes)
        listener?.let {
            findViewById<TextView>(R.id.tv).text = it.formatValue(current)
        }
    }

    /**
     * 设置控件当前的值
     */
    fun setCurrentNum(num: Int) {
        // Out-of-range values are ignored without error; a valid one updates the text if a
        // listener is set and refreshes the icons.
        if (!isValidRange(min, num, max)) {
            return
        }
        current = num
        listener?.let {
            findViewById<TextView>(R.id.tv).text = it.formatValue(current)
        }
        refreshState()
    }

    /**
     * 用于设定最小值、当前值、最大值和步长
     */
    fun setNum(min: Int, current: Int, max: Int, step: Int) {
        // An invalid triple is ignored and leaves all values unchanged; step is stored without a
        // check, and the new bounds reach the icons and text at once.
        if (!isValidRange(min, current, max)) {
            return
        }
        this.min = min
        this.current = if (current in min..max) {
            current
        } else {
            min
        }
        this.max = max
        this.step = step
        refreshState()
    }

    fun setListener(listener: SelectorListener) {
        // Only stores the listener; its text shows from the next refreshState call or click.
        this.listener = listener
    }

    /**
     * onValueChanged has an empty default, so implementers need supply only formatValue, which
     * produces all text shown for the value.
     */
    interface SelectorListener {
        fun onValueChanged(value: Int) {}
        fun formatValue(value: Int): CharSequence
    }
}

/*
 * Radio button whose look and enabled state come from a DrawStrategy chosen by its current
 * RadioStyle. The style is read from XML at construction, and each different style builds a new
 * strategy through createStrategy, which also sets isEnabled. Check changes reach the strategy
 * through an internal listener on the superclass, which forwards them to the user listener unless
 * that listener was set as a hook. A hooked listener is instead called from toggle with the
 * requested state, and it decides whether to call setChecked.
 */
package com.cytavel.viewkit.atom.radioxbox

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatRadioButton
import com.hello.rover.R
import com.cytavel.hellobikeatlas.R as AtlasR
import com.cytavel.viewkit.util.DimensionUtils

/**
 * 单选框，支持正常、功能锁定、禁用三种样式
 */
class HLPHRadiobox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    /**
     * Declared before init, so a default Normal strategy exists before the XML style is applied;
     * if the XML style is equal to it, this instance is kept.
     */
    private var drawStrategy: DrawStrategy<*> = createStrategy(this, RadioStyle.Normal())
    private var hooked = false
    private var checkedListener: OnCheckedChangeListener? = null

    init {
        // Goes to super because the overridden setOnCheckedChangeListener only stores the
        // listener; this internal one passes every change to the strategy and, when not hooked, to
        // the stored listener.
        super.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onCheckedChanged(this, buttonView, isChecked)
        }
        readStyle(attrs).apply { this@HLPHRadiobox.setStyle(this) }
        drawStrategy.onCheckedChanged(isChecked)
    }

    private fun setDrawStrategy(strategy: DrawStrategy<*>) {
        if (drawStrategy == strategy)
            return

        drawStrategy = strategy
        isEnabled = drawStrategy.isEnabledForStyle()
    }

    private fun setCurStyle(style: RadioStyle) {
        // Uses data-class equality, so an equal style such as Normal() against Normal() keeps the
        // current strategy and its enabled state.
        if (style == drawStrategy.style)
            return

        createStrategy(this, style)
            .let { strategy -> setDrawStrategy(strategy) }
    }

    fun getCurStyle(): RadioStyle = drawStrategy.style

    private fun onCheckedChanged(radiobox: HLPHRadiobox, button: CompoundButton, isChecked: Boolean) {
        if (!radiobox.hooked) {
            radiobox.checkedListener?.onCheckedChanged(button, isChecked)
        }
        drawStrategy.onCheckedChanged(isChecked)
    }

    //region 拦截checkChanged，避免在自身内部时进行拦截
    private fun readStyle(attrs: AttributeSet?): RadioStyle {
        val typedArray = context.obtainStyledAttributes(attrs, AtlasR.styleable.HLPHRadiobox)
        // A missing attribute defaults to 1 (Normal); an unknown value also falls back to Normal
        // but ignores any colors given in XML.
        val radioStyle = when (typedArray.getInt(AtlasR.styleable.HLPHRadiobox_style_name_rad, 1)) {
            1 -> {
                RadioStyle.Normal(
                    typedArray.getResourceId(AtlasR.styleable.HLPHRadiobox_border_color, R.color.hlph_gray_3),
                    typedArray.getResourceId(AtlasR.styleable.HLPHRadiobox_solid_color, R.color.hlph_blue_1)
                )
            }
            2 -> {
                RadioStyle.Lock(
                    typedArray.getResourceId(AtlasR.styleable.HLPHRadiobox_border_color, R.color.hlph_gray_4),
                    typedArray.getResourceId(AtlasR.styleable.HLPHRadiobox_solid_color, R.color.hlph_gray_4)
                )
            }
            3 -> {
                RadioStyle.Disable(
                    typedArray.getResourceId(AtlasR.styleable.HLPHRadiobox_border_color, R.color.hlph_gray_3)
                )
            }
            else -> RadioStyle.Normal(R.color.hlph_gray_3, R.color.hlph_blue_1)
        }
        // Recycled only after every attribute has been read, because the TypedArray cannot be used
        // afterwards.
        typedArray.recycle()
        return radioStyle
    }

    /**
     * hook listener后，如果想触发监听，需要内部调用[setHookOnCheckedChangeListener]
     */
    fun setHookOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        setCheckedChangeListener(listener, true)
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        setCheckedChangeListener(listener, false)
    }

    private fun setCheckedChangeListener(listener: OnCheckedChangeListener?, isHook: Boolean) {
        hooked = isHook
        checkedListener = listener
    }
    //endregion

    override fun toggle() {
        // When hooked, a click only reports the opposite of the current state (unchecked reports
        // true), and isChecked stays unchanged.
        if (!hooked)
            super.toggle()
        else
            checkedListener?.onCheckedChanged(this, !isChecked)
    }

    override fun onDraw(canvas: Canvas?) {
        // super.onDraw is not called, so the strategy draws everything the view shows.
        canvas ?: return
        drawStrategy.draw(canvas)
    }

    private fun setStyle(style: RadioStyle) {

        when (style) {
            is RadioStyle.Disable -> setDisableStyle(style)
            is RadioStyle.Lock -> setLockStyle(style)
            is RadioStyle.Normal -> setNormalStyle(style)
        }

        invalidate()
    }

    fun setNormalStyle(style: RadioStyle.Normal) {
        setCurStyle(style)
    }

    fun setLockStyle(style: RadioStyle.Lock) {
        setCurStyle(style)
    }

    fun setDisableStyle(style: RadioStyle.Disable) {
        setCurStyle(style)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces a square of the smaller side with an 18 dp floor; with a 54 px floor, 120x60 px
        // becomes 60x60 and 40x30 becomes 54x54.
        val minVal = Math.min(measuredHeight, measuredWidth)
            .coerceAtLeast(DimensionUtils.dpToPx(18))
        setMeasuredDimension(minVal, minVal)
    }

    override fun setChecked(checked: Boolean) {
        // Redraws only on a real change; super.setChecked then fires the internal listener, which
        // updates the strategy.
        if (checked != isChecked) {
            invalidate()
        }
        super.setChecked(checked)
    }

    sealed interface RadioStyle {
        data class Normal(
            /**
             * 未点亮边框、填充圆点
             */
            val borderColor: Int = R.color.hlph_gray_3,
            /**
             * 点亮 前中心圆
             */
            val solidColor: Int = R.color.hlph_blue_1,
            /**
             * 动画开关
             */
            val animSwitch: Boolean = true
        ) : RadioStyle

        data class Lock(
            val borderColor: Int = R.color.hlph_gray_3,
            val solidColor: Int = R.color.hlph_blue_1
        ) : RadioStyle

        data class Disable(
            val borderColor: Int = R.color.hlph_gray_3
        ) : RadioStyle
    }
}

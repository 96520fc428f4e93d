/*
 * Draws a square checkbox whose look comes from a style value, and hands that work to a draw
 * strategy built from the style by createDrawStrategy. The style is read from XML attributes at
 * construction or set later through the set*Style methods. Each style change swaps in a new
 * strategy and takes the view's clickability from it. The view keeps its own listener on the
 * superclass and stores the caller's listener separately. In hook mode, a click only reports the
 * proposed state to that listener and leaves the checkbox unchanged.
 */
package com.cytavel.viewkit.atom.checkbox

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatCheckBox
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.util.toDp
import com.cytavel.viewkit.util.toDpInt
import com.hello.rover.R as RoverR

/**
 * Rover 定制的 Checkbox , 包含不同状态（可用,不可用,锁定）
 * 需要自定义的场景，请参考 [HLPHCheckbox.CheckboxStyle] 的定义
 */
class HLPHCheckbox @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : AppCompatCheckBox(context, attributeSet, defStyleAttr) {

    /**
     * Sealed, so the factory's when over Normal, Lock and Disable needs no else branch. Data-class
     * equality lets the curStyle setter skip rebuilding a strategy for an equal style.
     */
    sealed interface CheckboxStyle {
        /**
         * 默认样式
         *
         * @property solidColor 背景色 （勾选状态）
         * @property borderColor 边框颜色
         * @property unCheckedSolidColor 背景色 （未勾选状态）
         * @property cornerSize 圆角大小
         * @property animSwitch 是否开启动画
         */
        data class Normal(
            @ColorRes val solidColor: Int = RoverR.color.hlph_blue_1,
            @ColorRes val borderColor: Int = RoverR.color.hlph_gray_3,
            @ColorRes val unCheckedSolidColor: Int = RoverR.color.hlph_gray_9,
            val cornerSize: Float = 4.toDp,
            val animSwitch: Boolean = true,
        ) : CheckboxStyle

        /**
         *  锁定样式
         * @property solidColor 背景色 （勾选状态）
         * @property borderColor 边框颜色
         * @property unCheckedSolidColor  背景色 （未勾选状态）
         * @property cornerSize 圆角大小
         */
        data class Lock(
            @ColorRes val solidColor: Int = RoverR.color.hlph_blue_1,
            @ColorRes val borderColor: Int = RoverR.color.hlph_gray_3,
            @ColorRes val unCheckedSolidColor: Int = RoverR.color.hlph_gray_9,
            val cornerSize: Float = 4.toDp,
        ) : CheckboxStyle

        /**
         *
         * 禁用样式
         * @property borderColor 边框颜色
         * @property cornerSize 圆角大小
         * @property solidColor 背景色 （勾选状态）
         */
        data class Disable(
            @ColorRes val borderColor: Int = RoverR.color.hlph_gray_3,
            val cornerSize: Float = 4.toDp,
            @ColorRes val solidColor: Int = RoverR.color.hlph_blue_1,
        ) : CheckboxStyle
    }

    /**
     * Starts with a default Normal strategy so curStyle has a value before readStyleAttributes
     * runs in init.
     */
    private var drawStrategy: CheckboxDrawStrategy<*> = createDrawStrategy(
            this,
            CheckboxStyle.Normal()
    )
    var curStyle: CheckboxStyle
        get() = drawStrategy.style
        /**
         * Compares by data-class equality, so applying a style equal to the current one keeps the
         * existing strategy.
         */
        private set(value) {
            if (value == curStyle) return
            setDrawStrategy(createDrawStrategy(this, value))
        }

    /**
     * Caller's listener, held here because the superclass slot is taken by the internal dispatcher
     * set in init.
     */
    private var checkedChangeListener: OnCheckedChangeListener? = null
    private var listenerHooked: Boolean = false

    companion object {
        /**
         * 分发勾选状态变化
         *
         * 未 hook 时先回调外部监听器，然后通知绘制策略
         */
        private fun dispatchCheckedChange(
                checkbox: HLPHCheckbox,
                view: CompoundButton,
                state: Boolean,
        ) {
            // In hook mode this skips the caller, because toggle already called it directly. A
            // later setChecked from the caller then reaches only the strategy, so the caller does
            // not get its own change echoed back.
            checkbox.checkedChangeListener
                ?.takeIf { !checkbox.listenerHooked }
                ?.onCheckedChanged(view, state)
            checkbox.drawStrategy.onCheckedChanged(state)
        }
    }

    init {
        // Registered once through super, because this class's own setOnCheckedChangeListener only
        // stores the listener and never replaces this dispatcher.
        super.setOnCheckedChangeListener { buttonView, isChecked ->
            dispatchCheckedChange(checkbox = this, view = buttonView, state = isChecked)
        }
        readStyleAttributes(attributeSet)
    }

    private fun setDrawStrategy(strategy: CheckboxDrawStrategy<*>) {
        if (drawStrategy == strategy) return
        drawStrategy = strategy
        isClickable = drawStrategy.isClickable()
    }

    override fun setChecked(checked: Boolean) {
        if (checked != isChecked) {
            invalidate()
        }
        super.setChecked(checked)
    }

    private fun readStyleAttributes(attributeSet: AttributeSet?) {
        // 数字为 R.styleable.HLPHCheckbox 中属性的索引
        context.obtainStyledAttributes(attributeSet, R.styleable.HLPHCheckbox).apply {
            // An unknown style value falls to the else branch, which builds Normal from defaults
            // and ignores the color and corner attributes.
            curStyle = when (getInt(3, 1)) {
                1 -> { // Normal
                    CheckboxStyle.Normal(
                        solidColor = getResourceId(2, RoverR.color.hlph_blue_1),
                        borderColor = getResourceId(0, RoverR.color.hlph_gray_3),
                        unCheckedSolidColor = getResourceId(4, RoverR.color.hlph_gray_9),
                        cornerSize = getDimension(1, 4.toDp),
                    )
                }

                2 -> { // Lock
                    // Lock's fallback colors here (gray_4 for solid and border) differ from the
                    // data class defaults, so XML-built and code-built Lock styles can differ.
                    CheckboxStyle.Lock(
                        solidColor = getResourceId(2, RoverR.color.hlph_gray_4),
                        borderColor = getResourceId(0, RoverR.color.hlph_gray_4),
                        unCheckedSolidColor = getResourceId(4, RoverR.color.hlph_gray_9),
                        cornerSize = getDimension(1, 4.toDp),
                    )
                }

                3 -> { // Disable
                    // Disable's XML fallback solid color is gray_9, not the blue_1 data class
                    // default.
                    CheckboxStyle.Disable(
                        borderColor = getResourceId(0, RoverR.color.hlph_gray_3),
                        cornerSize = getDimension(1, 4.toDp),
                        solidColor = getResourceId(2, RoverR.color.hlph_gray_9),
                    )
                }

                else -> { // Normal
                    CheckboxStyle.Normal(
                        solidColor = RoverR.color.hlph_blue_1,
                        borderColor = RoverR.color.hlph_gray_3,
                    )
                }
            }
        }.recycle()
    }

    /**
     * Replaces the caller's listener and leaves hook mode, so clicks toggle the state again.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        listenerHooked = false
        checkedChangeListener = listener
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        // Runs after super.layout so the strategy reads the new bounds.
        drawStrategy.updateLayout()
    }

    /**
     * 设置选中监听事件(手动处理勾选状态)
     */
    fun setHookOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // Hook mode: clicks report the proposed state, and the listener must call setChecked
        // itself for the box to change.
        listenerHooked = true
        checkedChangeListener = listener
    }

    /**
     * 应用样式
     *
     * @param style
     */
    private fun applyStyle(style: CheckboxStyle) {
        curStyle = style
        // Redraws even when the style was equal and no new strategy was made.
        this@HLPHCheckbox.invalidate()
    }

    /**
     * 设置正常样式
     *
     * @param style
     */
    fun setNormalStyle(
            style: CheckboxStyle.Normal = CheckboxStyle.Normal(),
    ) = applyStyle(style)

    /**
     * 设置禁用样式
     *
     * @param style
     */
    fun setDisableStyle(
            style: CheckboxStyle.Disable = CheckboxStyle.Disable(),
    ) = applyStyle(style)

    /**
     * 设置锁定样式
     *
     * @param style
     */
    fun setLockStyle(
            style: CheckboxStyle.Lock = CheckboxStyle.Lock(),
    ) = applyStyle(style)

    override fun onDraw(canvas: Canvas?) {
        // Skips super.onDraw, so the strategy draws everything and the inherited button drawable
        // and text are not painted.
        canvas ?: return
        drawStrategy.draw(canvas)
    }

    override fun toggle() {
        // Reports the opposite of isChecked without changing it. For example, an unchecked box
        // sends true, and stays unchecked.
        if (listenerHooked) { // 手动控制, 不要进行内部设置效果
            checkedChangeListener?.onCheckedChanged(this, !isChecked)
        } else { // 模仿系统功能, Checkbox 的改变会触发 [OnCheckedChangeListener]
            super.toggle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the smaller measured side, but no less than 18.toDpInt. A 40×24 measure gives
        // 24×24; a 10×12 measure is raised to the floor.
        val size = minOf(measuredHeight, measuredWidth).coerceAtLeast(18.toDpInt)
        setMeasuredDimension(size, size)
    }
}

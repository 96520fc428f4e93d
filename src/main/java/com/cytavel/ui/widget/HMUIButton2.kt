/*
 * A rounded, optionally outlined button whose background is a StateListDrawable with three
 * GradientDrawables, one each for the pressed, enabled and disabled looks. Construction runs in a
 * fixed order: XML attributes are read into fields, then an optional preset palette and an
 * optional preset size are applied, fields still at 0 get defaults, a pressed fill is derived by
 * darkening, and only then are the drawables painted. After that, the public setters change a
 * field and the matching drawable in place. The text can get a matching ColorStateList, and
 * throughout the code 0 means "not set".
 */
package com.cytavel.ui.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.hello.rover.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

class HMUIButton2 @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Fill of the enabled, not-pressed background.
     */
    private var normalColor : Int = 0
    private var pressedColor : Int = 0
    private var strokeWidth : Float = 0f
    private var strokeColor : Int = 0
    private var corner : Float = 0f
    /**
     * 0 means no preset size; otherwise SMALL through EXTRA_LARGE.
     */
    private var button2size : Int = 0
    /**
     * 0 means no preset palette; otherwise one of the BUTTON2COLOR values.
     */
    private var button2BuiltColor : Int = 0
    private var notEnabledColor : Int = 0
    private var notEnabledStrokeColor : Int = 0

    /**
     * Kept as fields so the setters can recolor the live background without building a new
     * StateListDrawable.
     */
    private var normalDrawable : GradientDrawable? = null
    private var pressedDrawable : GradientDrawable? = null
    private var notEnabledDrawable : GradientDrawable? = null

    init {
        // Clearing the state list animator turns off the platform's press elevation animation, so
        // a press shows only through the background drawables. The property exists only from
        // Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            stateListAnimator = null
        }
        initAttrs(attrs)
        init()

    }

    private fun initAttrs(attrs: AttributeSet?) {
        // When the view is built in code with no attributes, every field stays 0 and init() fills
        // in the defaults.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUIButton2)
            normalColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_button_normal_color, DEFAULT_COLOR)
            // Defaults to 0 rather than a color so that init() can tell the attribute was absent
            // and derive the pressed fill itself.
            pressedColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_button_press_color, DEFAULT_STROKE_COLOR)
            strokeWidth = ta.getDimension(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_button_stroke_width, DEFAULT_STROKE_WIDTH)
            strokeColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_button_stroke_color, DEFAULT_STROKE_COLOR)
            corner = ta.getDimension(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_button_corner, DEFAULT_CORNER)
            // Read as plain ints, not colors or dimensions: they are preset codes, and 0 means
            // none.
            button2size = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_button2size,0)
            button2BuiltColor = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_button2color,0)
            notEnabledColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_notEnabledButtonColor, DEFAULT_COLOR)
            notEnabledStrokeColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIButton2_notEnabledStrokeColor, DEFAULT_STROKE_COLOR)
            // The TypedArray must be recycled once it has been read; it is not touched after this
            // line.
            ta.recycle()
        }
    }

    private fun init() {
        isClickable = true
        normalDrawable = GradientDrawable()
        pressedDrawable = GradientDrawable()
        notEnabledDrawable = GradientDrawable()



        // The preset runs before the defaults below, so the pressed fill is derived from the
        // preset's normal color rather than from white.
        if (button2BuiltColor != 0) {
            useBuiltColor(button2BuiltColor)
        }
        // A normal fill of 0 (no attributes given, or fully transparent set explicitly) becomes
        // white.
        if (normalColor == DEFAULT_STROKE_COLOR) {
            normalColor = DEFAULT_COLOR
        }
        // A pressed fill that is still unset is derived by darkening the final normal fill; for
        // example, white 0xFFFFFFFF becomes rgb(230, 230, 230).
        if (pressedColor == DEFAULT_STROKE_COLOR) {
            makePressColor(normalColor)
        }
        if (strokeColor == DEFAULT_STROKE_COLOR) {
            strokeColor = DEFAULT_STROKE_COLOR
        }
        // An unset disabled fill also falls back to white.
        if (notEnabledColor == DEFAULT_STROKE_COLOR) {
            notEnabledColor = DEFAULT_COLOR
        }
        if (notEnabledStrokeColor == DEFAULT_STROKE_COLOR) {
            notEnabledStrokeColor = DEFAULT_STROKE_COLOR
        }

        // The size preset runs after the colors but before the corners are applied below, so a
        // corner radius it picks (only when none was given) reaches all three drawables.
        if (button2size != 0) {
            setButton2size(button2size)
        }

        normalDrawable!!.setColor(normalColor)
        pressedDrawable!!.setColor(pressedColor)
        notEnabledDrawable!!.setColor(notEnabledColor)
        normalDrawable!!.cornerRadius = corner
        pressedDrawable!!.cornerRadius = corner
        notEnabledDrawable!!.cornerRadius = corner
        normalDrawable!!.setStroke(strokeWidth.toInt(), strokeColor)
        // The pressed stroke is a darkened copy of the normal stroke. setStrokeColor() and
        // setStrokeWidth() later give it the plain stroke color instead.
        pressedDrawable!!.setStroke(strokeWidth.toInt(), getPressColor(strokeColor))
        notEnabledDrawable!!.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)

        // A StateListDrawable uses the first entry that matches, so pressed+enabled must come
        // before enabled, and the empty set goes last as the catch-all. Since every enabled state
        // is caught earlier, the empty set is reached only when the view is disabled; a disabled
        // view that is pressed still shows notEnabledDrawable.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), pressedDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
        drawable.addState(intArrayOf(), notEnabledDrawable)
        setBackgroundDrawable(drawable)
    }

    private fun makePressColor(color: Int) {
        pressedColor = getPressColor(color)
    }

    /**
     * Takes the RGB bytes, lowers each channel that is above 25 by 25, and leaves channels of 25
     * or less unchanged, so there is no clamping to zero. Color.rgb drops the input alpha, so the
     * result is always opaque. Example: 0xFF3366CC gives red 51→26, green 102→77, blue 204→179,
     * which is 0xFF1A4DB3.
     */
    private fun getPressColor(color: Int) : Int {
        var red = (color and 0xff0000) shr 16
        var green = (color and 0x00ff00) shr 8
        var blue = (color and 0x0000ff)
        red = if (red > 25) red - 25 else red
        green = if (green > 25) green - 25 else green
        blue = if (blue > 25) blue - 25 else blue
        return Color.rgb(red, green, blue)
    }

    /**
     * Keeps the current text color as the normal color and derives the pressed text color from it.
     * Only the disabled text color comes from the caller.
     */
    fun setTextSelectColor(notEnableTextColor: Int) {
        setTextSelectColor(this.currentTextColor, notEnableTextColor = notEnableTextColor)
    }

    /**
     * The pressed text color is the normal one darkened by getPressColor().
     */
    fun setTextSelectColor(normalTextColor : Int, notEnableTextColor : Int) {
        setTextSelectColor(normalTextColor, getPressColor(normalTextColor), notEnableTextColor)

    }

    /**
     * The state sets are in the same order as the background's, for the same first-match reason.
     * colors[i] pairs with states[i], so both arrays must be reordered together.
     */
    fun setTextSelectColor(normalTextColor : Int,
                                   pressTextColor: Int,
                                   notEnableTextColor : Int) {
        val colors = intArrayOf(pressTextColor, normalTextColor, notEnableTextColor)
        val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf() )
        setTextColor(ColorStateList(states, colors))
    }

    /**
     * 0 is ignored because it is the unset marker, so a transparent color can't be set through
     * this method or the other color setters.
     */
    fun setNotEnableStrokColor(notEnabledStrokeColor: Int) {
        if (notEnabledStrokeColor == 0) return
        this.notEnabledStrokeColor = notEnabledStrokeColor
        // Keeps the current stroke width; only the disabled drawable's stroke changes.
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)
    }

    fun setNotEnableColor(notEnableColor: Int) {
        if (notEnableColor == 0) return
        notEnabledColor = notEnableColor
        notEnabledDrawable?.setColor(notEnabledColor)
    }

    /**
     * Updates the field too, so later reads such as those in init() see the new value.
     */
    fun setNormalColor(normalColor : Int) {
        if (normalColor == 0) return
        this.normalColor = normalColor
        normalDrawable?.setColor(normalColor)
    }

    fun setPressedColor(pressedColor : Int) {
        if (pressedColor == 0) return
        this.pressedColor = pressedColor
        pressedDrawable?.setColor(pressedColor)
    }

    /**
     * Normal and pressed strokes both get the plain color here, with no darkening. The disabled
     * stroke follows only while no disabled stroke color has been set (it is still 0); once one is
     * set, it keeps that color.
     */
    fun setStrokeColor(strokeColor : Int) {
        if (strokeColor == 0) return
        this.strokeColor = strokeColor
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        if (notEnabledStrokeColor == DEFAULT_STROKE_COLOR)
            notEnabledDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
    }

    /**
     * The width is truncated to whole pixels by toInt(), e.g. 1.5f becomes 1. Calling this also
     * resets the pressed stroke to the plain strokeColor.
     */
    fun setStrokeWidth(strokeWidth : Float) {
        this.strokeWidth = strokeWidth
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)
    }

    /**
     * The value is applied as-is to all three drawables; no preset size overrides it afterwards.
     */
    fun setCorner(corner : Float) {
        this.corner = corner
        normalDrawable?.cornerRadius = this.corner
        pressedDrawable?.cornerRadius = this.corner
        notEnabledDrawable?.cornerRadius = this.corner
    }

    /**
     * Stores the size even if it is not one of the four presets, and in that case changes nothing
     * else. The corner chosen here only updates the field: the drawables read it in init() and
     * setCorner(), so a call after construction needs setCorner() for the radius to show.
     */
    fun setButton2size(@BUTTON2SIZE size : Int ) {
        this.button2size = size
        when(this.button2size) {
            SMALL -> {
                // setHeight() takes pixels, hence getDimensionPixelSize rather than a dp value.
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
                // The preset corner is used only when the radius is still the 0 default, so an
                // explicit button_corner attribute wins.
                if (corner == DEFAULT_CORNER)
                    corner = context.resources.getDimension(R.dimen.hmui_size_12dp)
                // getDimension already returns a scaled pixel value, so the unit must be PX to
                // avoid scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_12sp))
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp),
                           context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                           context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp))
            }
            MIDDLE -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_32dp)
                if (corner == DEFAULT_CORNER)
                    corner = context.resources.getDimension(R.dimen.hmui_size_16dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_14sp))
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp))
            }
            LARGE -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)
                if (corner == DEFAULT_CORNER)
                    corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_16sp))
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp))
            }
            EXTRA_LARGE -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp)
                if (corner == DEFAULT_CORNER)
                    corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_18sp))
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp))
            }
            else -> {}
        }
    }

    /**
     * Solid presets set the normal and disabled fills. Stroke presets set a stroke color, a 1dp
     * stroke width and a gray disabled stroke, and leave the fills alone. Every preset passes its
     * text resource to the one-argument setTextSelectColor(), so it becomes the disabled text
     * color while the normal text keeps currentTextColor. The pressed fill is not touched here;
     * only init() derives it.
     */
    fun useBuiltColor(@BUTTON2COLOR type : Int) {
        this.button2BuiltColor = type
        when(this.button2BuiltColor) {
            NAVY_BLUE -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_blue_1))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_white_a1))
            }
            PALE_BLUE -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_blue_5))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            // Order matters: setStrokeColor() runs while the disabled stroke may still be 0, so
            // the disabled stroke first copies the blue, and setNotEnableStrokColor() then
            // replaces it with gray.
            BLUE_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context,R.color.hmui_color_blue_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context,R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            DARK_YELLOW -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_yellow_1))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_white_a1))
            }
            PALE_YELLOW -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_yellow_5))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            YELLOW_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context,R.color.hmui_color_yellow_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context,R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            DARK_RED -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_red_1))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_white_a1))
            }
            PALE_RED -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_red_5))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            RED_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context,R.color.hmui_color_red_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context,R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            DARK_ORANGE -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_orange_1))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_white_a1))
            }
            PALE_ORANGE -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_orange_5))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            ORANGE_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context,R.color.hmui_color_orange_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context,R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            DARK_GREEN -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_green_1))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_white_a1))
            }
            PALE_GREEN -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_green_5))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            GREEN_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context,R.color.hmui_color_green_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context,R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            DARK_GRAY -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_gray_2))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_white_a1))
            }
            // The normal and disabled fills are the same gray, so the fill alone does not show
            // whether this preset is enabled.
            PALE_GRAY -> {
                setNormalColor(ContextCompat.getColor(context,R.color.hmui_color_gray_7))
                setNotEnableColor(ContextCompat.getColor(context,R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            GRAY_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context,R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context,R.color.hmui_color_gray_4))
            }
            else -> {}
        }
    }

    /**
     * Lint uses this to check that only the four size constants reach setButton2size(). Size
     * values 1 to 4 overlap the color codes, so the annotation is what keeps the two sets apart.
     */
    @IntDef(value = [SMALL,MIDDLE,LARGE,EXTRA_LARGE])
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2SIZE

    /**
     * Lint uses this to restrict useBuiltColor() to the eighteen preset codes. 0 is left out
     * because it means no preset.
     */
    @IntDef(value = [NAVY_BLUE, PALE_BLUE, BLUE_STROKE, DARK_YELLOW, PALE_YELLOW, YELLOW_STROKE, DARK_RED,
        PALE_RED, RED_STROKE, DARK_ORANGE, PALE_ORANGE, ORANGE_STROKE,
        DARK_GREEN, PALE_GREEN, GREEN_STROKE, DARK_GRAY, PALE_GRAY, GRAY_STROKE])
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2COLOR

    companion object {
        /**
         * Used as the unset marker for every color field, not only the stroke. The 0 checks in
         * init() and in the setters all compare against it.
         */
        private const val DEFAULT_STROKE_COLOR = 0
        /**
         * The fallback fill for both the normal and the disabled background.
         */
        private const val DEFAULT_COLOR = Color.WHITE
        private const val DEFAULT_STROKE_WIDTH = 0f
        private const val DEFAULT_CORNER = 0f

        /**
         * Preset sizes; 0 is left unused so it can mean that no size was chosen.
         */
        const val SMALL = 1
        const val MIDDLE = 2
        const val LARGE = 3
        const val EXTRA_LARGE = 4

        //色彩区分 蓝色系
        const val NAVY_BLUE = 1 // 实心深蓝
        const val PALE_BLUE = 2 // 实心浅蓝
        const val BLUE_STROKE = 3 // 蓝色描边

        //色彩区分 黄色系
        const val DARK_YELLOW = 4 // 实心深黄
        const val PALE_YELLOW = 5 // 实心浅黄
        const val YELLOW_STROKE = 6 // 黄色描边

        //色彩区分 红色系
        const val DARK_RED = 7 // 实心深红
        const val PALE_RED = 8 // 实心浅红
        const val RED_STROKE = 9 // 红色描边

        //色彩区分 橙色系
        const val DARK_ORANGE = 10 // 实心深橙
        const val PALE_ORANGE = 11 // 实心浅橙
        const val ORANGE_STROKE = 12// 橙色描边

        //色彩区分 绿色系
        const val DARK_GREEN = 13 // 实心深绿
        const val PALE_GREEN = 14 // 实心浅绿
        const val GREEN_STROKE = 15// 绿色描边

        //色彩区分 灰色系
        const val DARK_GRAY = 16 // 实心深灰
        const val PALE_GRAY = 17 // 实心浅灰
        const val GRAY_STROKE = 18 // 灰色描边
    }

}

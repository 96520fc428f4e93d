/*
 * A RelativeLayout whose background is a StateListDrawable of GradientDrawables built from its XML
 * attributes. The init block copies the attributes into fields and recycles the TypedArray. It
 * then calls render, which builds one GradientDrawable per state through getDrawable and sets the
 * combined drawable as the background. setCornerRadius changes a field and renders again. The type
 * field decides how the pressed and disabled looks are made: either a masked copy of the normal
 * look or separately configured colors. Apart from drawing, interceptType lets the layout take
 * every touch from its children or never take one.
 */
package com.cytavel.security.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.cytavel.hellobikeatlas.R

class ShapeRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * GradientDrawable shape read from the layout; defaults to 0 (rectangle).
     */
    private var shape = 0
    /**
     * Used as the SRC_ATOP filter on the pressed copy of the normal look, and only when type is 0.
     */
    private var maskBackgroundColor = DEFAULT_MASK_BACKGROUND_COLOR
    /**
     * Selects the pressed/disabled scheme in render. 0 masks the normal look when pressed, 1 uses
     * the pressed and disabled attributes, and -1 adds no pressed state. Any other value leaves
     * both drawables null.
     */
    private var type: Int = 0
    private var innerRadius =
        0      // 		@dimension 			表示中心空心区域的半径，为一个specific value或者dimension resource。设置该属性会覆盖innerRadiusRatio属性
    private var innerRadiusRatio =
        0f // 	@float	表示中心空心区域的比例，该值为宽度与半径的比例，比如设值为3，则半径为width/3。设置该属性会被innerRadius值覆盖
    private var thickness =
        0     // 		@dimension 			表示圆环的宽度，为一个specific value或者dimension resource。设置该属性会覆盖thicknessRatio属性
    private var thicknessRatio =
        0f  // 	@float	表示圆环的宽度比例，该值为宽度与组件宽度的比例，比如设值为3，则圆环宽度为width/3。设置该属性会被thickness值覆盖

    private var normalBackgroundColor: Int = 0   //正常背景色
    private var pressedBackgroundColor: Int = 0  //按压背景色
    private var disabledBackgroundColor: Int = 0  //禁用背景色
    private var selectedBackgroundColor: Int = 0  //已选中背景色
    private var strokeWidth: Int = 0    //描边宽度
    private var dashWidth: Float = 0f   //虚线宽度
    private var dashGap: Float = 0f      //虚线间隔

    private var normalStrokeColor: Int = 0    //正常描边颜色
    private var pressedStrokeColor: Int = 0   //按压描边颜色
    private var disabledStrokeColor: Int = 0  //禁用描边颜色
    private var selectedStrokeColor: Int = 0   //已选中描边颜色

    /** 一般圆角值，不为0时优先于下面各角的圆角值  */
    private var cornersRadius: Float = 0f

    /** 左上圆角值  */
    private var cornersTopLeftRadius: Float = 0f

    /** 右上圆角值  */
    private var cornersTopRightRadius: Float = 0f

    /** 左下圆角值  */
    private var cornersBottomLeftRadius: Float = 0f

    /** 右下圆角值  */
    private var cornersBottomRightRadius: Float = 0f


    /**
     * 正常渐变色
     */
    private var normalGradientColors: IntArray? = null
    /**
     * 按压渐变色
     */
    private var pressedGradientColors: IntArray? = null

    /**
     * 禁用渐变色
     */
    private var disabledGradientColors: IntArray? = null

    /**
     * 选中渐变色
     */
    private var selectedGradientColors: IntArray? = null

    /**
     * A value from 0 to 7 is mapped to a GradientDrawable.Orientation in getDrawable. Any other
     * value keeps the drawable's default orientation.
     */
    private var gradientOrientation: Int = 0
    private var gradientType: Int = 0
    /**
     * When both this and gradientCenterY are 0, the center is never set, so the drawable keeps its
     * own default.
     */
    private var gradientCenterX: Float = 0f
    private var gradientCenterY: Float = 0f
    private var gradientRadius: Float = 0f

    /**
     * With 1, onInterceptTouchEvent takes every touch from the children; with 2 it never does;
     * other values defer to RelativeLayout. It is read at touch time, not by render.
     */
    private var interceptType = 0


    /**
     * Attribute values are copied into fields first, so render can rebuild everything from fields
     * alone, both here and after setCornerRadius.
     */
    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ShapeRelativeLayout, defStyleAttr, 0
        )
        type = typedArray.getInt(32, 0)
        shape = typedArray.getInt(28, 0)
        innerRadius =
            typedArray.getDimensionPixelSize(R.styleable.ShapeRelativeLayout_sc_innerRadius, 0)
        innerRadiusRatio = typedArray.getFloat(R.styleable.ShapeRelativeLayout_sc_innerRadiusRatio, 0f)
        thickness = typedArray.getDimensionPixelSize(R.styleable.ShapeRelativeLayout_sc_thickness, 0)
        thicknessRatio = typedArray.getFloat(R.styleable.ShapeRelativeLayout_sc_thicknessRatio, 0f)

        normalBackgroundColor =
            typedArray.getColor(R.styleable.ShapeRelativeLayout_sc_normalBackgroundColor, 0)
        pressedBackgroundColor =
            typedArray.getColor(R.styleable.ShapeRelativeLayout_sc_pressedBackgroundColor, 0)
        // Unlike the other fills, the disabled fill defaults to DEFAULT_DISABLE_BACKGROUND_COLOR,
        // so a disabled view gets a fill even when the attribute is absent.
        disabledBackgroundColor = typedArray.getColor(
            R.styleable.ShapeRelativeLayout_sc_disabledBackgroundColor,
            DEFAULT_DISABLE_BACKGROUND_COLOR
        )
        selectedBackgroundColor =
            typedArray.getColor(R.styleable.ShapeRelativeLayout_sc_selectedBackgroundColor, 0)
        strokeWidth =
            typedArray.getDimensionPixelSize(R.styleable.ShapeRelativeLayout_sc_strokeWidth, 0)
        dashWidth = typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_dashWidth, 0f)
        dashGap = typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_dashGap, 0f)

        normalStrokeColor =
            typedArray.getColor(R.styleable.ShapeRelativeLayout_sc_normalStrokeColor, 0)
        // The pressed, disabled and selected strokes fall back to normalStrokeColor, so setting
        // only the normal stroke keeps the outline in each state that passes its stroke color.
        pressedStrokeColor =
            typedArray.getColor(
                R.styleable.ShapeRelativeLayout_sc_pressedStrokeColor,
                normalStrokeColor
            )
        disabledStrokeColor =
            typedArray.getColor(
                R.styleable.ShapeRelativeLayout_sc_disabledStrokeColor,
                normalStrokeColor
            )
        selectedStrokeColor =
            typedArray.getColor(R.styleable.ShapeRelativeLayout_sc_selectedStrokeColor, normalStrokeColor)

        cornersRadius = typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_cornersRadius, 0f)
        cornersTopLeftRadius =
            typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_cornersTopLeftRadius, 0f)
        cornersTopRightRadius =
            typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_cornersTopRightRadius, 0f)
        cornersBottomLeftRadius =
            typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_cornersBottomLeftRadius, 0f)
        cornersBottomRightRadius =
            typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_cornersBottomRightRadius, 0f)

        // A gradient array is loaded only when the attribute names a resource. Otherwise the field
        // stays null and getDrawable skips the gradient for that state.
        val normalGradientColorsId = typedArray.getResourceId(
            R.styleable.ShapeRelativeLayout_sc_normalGradientColors,
            0
        )
        if (normalGradientColorsId != 0)
            normalGradientColors = typedArray.resources.getIntArray(normalGradientColorsId)
        val pressedGradientColorsId = typedArray.getResourceId(
            R.styleable.ShapeRelativeLayout_sc_pressedGradientColors,
            0
        )
        if (pressedGradientColorsId != 0)
            pressedGradientColors = typedArray.resources.getIntArray(pressedGradientColorsId)
        val disabledGradientColorsId = typedArray.getResourceId(
            R.styleable.ShapeRelativeLayout_sc_disabledGradientColors,
            0
        )
        if (disabledGradientColorsId != 0)
            disabledGradientColors = typedArray.resources.getIntArray(disabledGradientColorsId)
        val selectedGradientColorsId = typedArray.getResourceId(
            R.styleable.ShapeRelativeLayout_sc_selectedGradientColors,
            0
        )
        if (selectedGradientColorsId != 0)
            selectedGradientColors = typedArray.resources.getIntArray(selectedGradientColorsId)
        gradientOrientation =
            typedArray.getInt(R.styleable.ShapeRelativeLayout_sc_gradientOrientation, 0)
        gradientType =
            typedArray.getInt(R.styleable.ShapeRelativeLayout_sc_gradientType, 0)
        gradientCenterX =
            typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_gradientCenterX, 0f)
        gradientCenterY =
            typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_gradientCenterY, 0f)
        gradientRadius =
            typedArray.getDimension(R.styleable.ShapeRelativeLayout_sc_gradientRadius, 0f)
        maskBackgroundColor =
            typedArray.getColor(R.styleable.ShapeRelativeLayout_sc_mask_background_color,
                DEFAULT_MASK_BACKGROUND_COLOR
            )
        interceptType =
            typedArray.getInt(R.styleable.ShapeRelativeLayout_sc_intercept_type,
                0
            )
        typedArray.recycle()
        render()
    }

    /**
     * Used when the view is created from code. With no attributes, each field takes the default
     * passed to its TypedArray getter.
     */
    constructor(context: Context) : this(context, null)

    /**
     * A nonzero value overrides the four per-corner radii, and passing 0f brings them back. The
     * whole background is rebuilt on each call.
     */
    fun setCornerRadius(pConnerRadius: Float) {
        cornersRadius = pConnerRadius
        render()
    }

    /**
     * Builds fresh drawables for the normal, pressed, disabled and selected looks and replaces the
     * previous background.
     */
    private fun render() {
        var normalDrawable = getDrawable(
            normalBackgroundColor,
            normalStrokeColor,
            normalGradientColors
        )
        var pressedDrawable: GradientDrawable? = null
        var disabledDrawable: GradientDrawable? = null
        when (type) {
            0 -> {// 默认模式：按压态为加遮罩的正常背景
                pressedDrawable = getDrawable(
                    normalBackgroundColor,
                    normalStrokeColor,
                    normalGradientColors
                )
                // SRC_ATOP paints the mask color only where the shape already has pixels, so the
                // pressed tint stays inside the shape's outline and corners.
                pressedDrawable.colorFilter =
                    PorterDuffColorFilter(maskBackgroundColor, PorterDuff.Mode.SRC_ATOP)
                disabledDrawable = getDrawable(
                    disabledBackgroundColor,
                    disabledBackgroundColor
                )
            }

            1 -> {// 点击模式：使用按压与禁用配置
                pressedDrawable = getDrawable(
                    pressedBackgroundColor,
                    pressedStrokeColor,
                    pressedGradientColors
                )
                disabledDrawable = getDrawable(
                    disabledBackgroundColor,
                    disabledStrokeColor,
                    disabledGradientColors
                )
            }

        }
        val selectDrawable = getDrawable(
            selectedBackgroundColor,
            selectedStrokeColor,
            selectedGradientColors
        )
        // A StateListDrawable uses the first entry whose states match, so the order sets priority:
        // pressed beats disabled, and disabled beats selected. The normal look applies only when
        // none match. Example: a view that is both selected and pressed shows the pressed look.
        val stateListDrawable = StateListDrawable()
        // type 为 -1 时不设置按压态
        if (type != -1) {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        }
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectDrawable)
        // The empty state set matches any state. It must stay last, or it would hide every entry
        // after it.
        stateListDrawable.addState(IntArray(0), normalDrawable)
        background = stateListDrawable
    }

    /**
     * Builds one state's GradientDrawable from the shared shape, ring, stroke, corner and gradient
     * fields plus the three per-state values passed in. A null gradientColors leaves the gradient
     * colors unset.
     */
    private fun getDrawable(
        backgroundColor: Int,
        strokeColor: Int,
        gradientColors: IntArray? = null
    ): GradientDrawable {
        val bg = GradientDrawable()
        // A color of 0 leaves the drawable's fill untouched.
        setupColor(bg, backgroundColor)
        (bg.mutate() as GradientDrawable).shape = shape
        // The innerRadius and thickness setters used here exist only from API 29, so older devices
        // draw the shape without them. The ratios are applied only when positive, so the
        // drawable's defaults stay otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bg.innerRadius = innerRadius
            if (innerRadiusRatio > 0) bg.innerRadiusRatio = innerRadiusRatio
            bg.thickness = thickness
            if (thicknessRatio > 0) bg.thicknessRatio = thicknessRatio
        }

        // There is no stroke when the color is 0, whatever strokeWidth is. A nonzero dashWidth
        // turns the stroke into dashes separated by dashGap.
        if (strokeColor != 0) {
            (bg.mutate() as GradientDrawable).setStroke(
                strokeWidth,
                strokeColor,
                dashWidth,
                dashGap
            )
        }
        // cornerRadii takes x and y radius pairs clockwise from top-left. Example: cornersRadius
        // 0, top-left 8 and the rest 0 gives [8, 8, 0, 0, 0, 0, 0, 0], which rounds only the
        // top-left corner.
        if (cornersRadius != 0f) {
            (bg.mutate() as GradientDrawable).cornerRadius = cornersRadius
        } else {
            (bg.mutate() as GradientDrawable).cornerRadii =
                floatArrayOf(
                    cornersTopLeftRadius,
                    cornersTopLeftRadius, cornersTopRightRadius,
                    cornersTopRightRadius, cornersBottomRightRadius,
                    cornersBottomRightRadius, cornersBottomLeftRadius,
                    cornersBottomLeftRadius
                )
        }

        (bg.mutate() as GradientDrawable).gradientType = gradientType
        if (gradientCenterX != 0f || gradientCenterY != 0f) {
            (bg.mutate() as GradientDrawable).setGradientCenter(gradientCenterX, gradientCenterY)
        }

        if (gradientColors != null)
            (bg.mutate() as GradientDrawable).colors = gradientColors

        // Stays null for values outside 0 to 7, so the orientation setter below is skipped.
        var orientation: GradientDrawable.Orientation? = null
        when (gradientOrientation) {
            0 -> {//TOP_BOTTOM
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
            }
            1 -> {//TR_BL
                orientation = GradientDrawable.Orientation.TR_BL
            }
            2 -> {//RIGHT_LEFT
                orientation = GradientDrawable.Orientation.RIGHT_LEFT
            }
            3 -> {//BR_TL
                orientation = GradientDrawable.Orientation.BR_TL
            }
            4 -> {//BOTTOM_TOP
                orientation = GradientDrawable.Orientation.BOTTOM_TOP
            }
            5 -> {//BL_TR
                orientation = GradientDrawable.Orientation.BL_TR
            }
            6 -> {//LEFT_RIGHT
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
            7 -> {//TL_BR
                orientation = GradientDrawable.Orientation.TL_BR
            }
        }
        if (orientation != null) {
            (bg.mutate() as GradientDrawable).orientation = orientation
        }
        return bg
    }

    private fun setupColor(drawable: GradientDrawable, color: Int) {
        if (color == 0) return
        (drawable.mutate() as GradientDrawable).setColor(color)
    }

    /**
     * Takes effect at the next intercept check. The background is not rebuilt, because render does
     * not read this field.
     */
    fun setInterceptType(interceptType:Int){
        this.interceptType = interceptType
    }

    /**
     * Returning true sends the children a cancel and hands the rest of the gesture to this
     * layout's onTouchEvent, so with 1 the children never complete a touch. With 2 the layout
     * never intercepts and leaves dispatch to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (interceptType) {
            1 -> true
            2 -> false
            else -> super.onInterceptTouchEvent(ev)
        }
    }

}

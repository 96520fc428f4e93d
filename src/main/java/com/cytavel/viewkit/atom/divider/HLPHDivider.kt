/*
 * Draws a single straight divider line, solid or dashed, horizontal or vertical, with its color,
 * style, orientation and dash sizes read from XML attributes at construction. Each onDraw applies
 * the current fields to one shared paint. It strokes a line through the view's center whose stroke
 * width is the view's full thickness, so the view's size sets the line's size. Only lineColor and
 * lineType can change afterwards, and each change triggers a redraw.
 */
package com.cytavel.viewkit.atom.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.util.AttributeSet
import android.view.View

import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.util.toPx

class HLPHDivider : View {
    /**
     * 分割线颜色
     */
    var lineColor = 0xFFF0F2F5.toInt()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 分割线类型
     */
    var lineType = LineType.SOLID
        set(value) {
            field = value
            invalidate()
        }

    private var orientation = Orientation.HORIZONTAL
    private var dashWidth = 0
    private var dashGap = 0
    private var dashPhase = 0
    /**
     * Every constructor calls readAttributes, which builds this from the dash sizes before any
     * draw can read it.
     */
    private lateinit var dashPathEffect: PathEffect
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * With null attributes every read returns its default: solid, horizontal, the initial color
     * and the default dash sizes.
     */
    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.HLPHDivider)
        // The current value serves as the default, so the initializer color stays when the
        // attribute is absent; the assignment goes through the setter and so also invalidates.
        lineColor = attrArray.getColor(R.styleable.HLPHDivider_lp_divider_line_color, lineColor)
        // Only the stored value 1 gives DASHED; the default 0 and any other value give SOLID.
        lineType =
            LineType.fromValue(
                attrArray.getInt(
                    R.styleable.HLPHDivider_lp_divider_line_type,
                    0
                )
            )
        orientation = Orientation.fromValue(
            attrArray.getInt(R.styleable.HLPHDivider_lp_divider_orientation, 0)
        )
        dashWidth = attrArray.getDimensionPixelSize(
            R.styleable.HLPHDivider_lp_divider_dash_width, DEFAULT_DIVIDER_DASH_WIDTH.toPx()
        )
        dashGap = attrArray.getDimensionPixelSize(
            R.styleable.HLPHDivider_lp_divider_dash_gap, DEFAULT_DIVIDER_DASH_GAP.toPx()
        )
        dashPhase = attrArray.getDimensionPixelSize(R.styleable.HLPHDivider_lp_divider_dash_phase, 0)
        // For example, dashWidth 8 and dashGap 4 alternate 8 drawn and 4 blank pixels along the
        // line, starting dashPhase pixels into that pattern.
        dashPathEffect =
            DashPathEffect(floatArrayOf(dashWidth.toFloat(), dashGap.toFloat()), dashPhase.toFloat())
        attrArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.apply {
            this.color = lineColor
            this.style = Paint.Style.STROKE
            // A horizontal 300x2 view gets stroke 2 and a line from (0,1) to (300,1), so the
            // stroke covers the view exactly.
            this.strokeWidth = if (orientation == Orientation.HORIZONTAL) height.toFloat() else width.toFloat()
            // The effect is set for DASHED and cleared otherwise, so the paint follows lineType.
            pathEffect = if (lineType == LineType.DASHED) dashPathEffect else null
        }
        canvas.drawLine(
            if (orientation == Orientation.HORIZONTAL) 0f else width / 2f,
            if (orientation == Orientation.HORIZONTAL) height / 2f else 0f,
            if (orientation == Orientation.HORIZONTAL) width.toFloat() else width / 2f,
            if (orientation == Orientation.HORIZONTAL) height / 2f else height.toFloat(),
            paint
        )
    }

    enum class LineType {
        SOLID,
        DASHED;

        companion object {
            fun fromValue(value: Int) = when (value) {
                1 -> DASHED
                else -> SOLID
            }
        }
    }

    enum class Orientation {
        HORIZONTAL,
        VERTICAL;

        companion object {
            fun fromValue(value: Int) = when (value) {
                1 -> VERTICAL
                else -> HORIZONTAL
            }
        }
    }

    companion object {
        const val DEFAULT_DIVIDER_DASH_WIDTH = 4
        const val DEFAULT_DIVIDER_DASH_GAP = 4
    }
}

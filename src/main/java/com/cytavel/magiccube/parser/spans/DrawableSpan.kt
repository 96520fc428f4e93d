/*
 * Draws a drawable behind a run of text as a padded background, then draws the text on top itself.
 * getSize sizes the drawable from the measured text plus padding, chooseHeight grows the line
 * metrics by the vertical padding, and draw centres the drawable on the line box before drawing
 * the text. draw depends on bounds set by an earlier getSize call with non-null metrics.
 */
package com.cytavel.magiccube.parser.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.LineHeightSpan
import android.text.style.ReplacementSpan
import android.text.style.UpdateLayout

/**
 * 可显示Drawable的Span，可以指定padding,margin,以及背景drawable
 */
class DrawableSpan(private val drawable: Drawable) : ReplacementSpan(), LineHeightSpan, UpdateLayout {

    /**
     * Padding enlarges the drawable around the text and shifts the text inward by paddingLeft.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    /**
     * Margins add empty width outside the drawable; there is no vertical margin.
     */
    private var marginLeft = 0
    private var marginRight = 0

    private var styles: Array<CharacterStyle>? = null
    private var metricsSaved = false
    private val fontMetrics by lazy { Paint.FontMetricsInt() }

    private var cachedAscent = -1
    private var cachedDescent = -1
    private var cachedTop = -1
    private var cachedBottom = -1

    /**
     * Only the call with non-null metrics sizes the drawable, and it leaves fm unchanged, so the
     * extra line height comes from chooseHeight.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val measureText = paint.measureText(text ?: "", start, end)
        if (fm == null) {
            return (measureText + paddingLeft + paddingRight + marginLeft + marginRight).toInt()
        }
        val fmHeight = fm.descent - fm.ascent
        val totalHeight = fmHeight + paddingTop + paddingBottom;
        // Example: text 40 wide, padding 4 on each side, ascent -20, descent 6 and padding 3 top
        // and bottom give bounds 48 x 32; margins of 2 and 2 make the reported width 52.
        drawable.setBounds(0, 0, (measureText + paddingLeft + paddingRight).toInt(), totalHeight)
        return drawable.bounds.width() + marginLeft + marginRight
    }

    fun setStyles(span: Array<CharacterStyle>) {
        this.styles = span
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        this.paddingLeft = left
        this.paddingTop = top
        this.paddingRight = right
        this.paddingBottom = bottom
    }

    fun setMargins(left: Int, right: Int) {
        marginLeft = left
        marginRight = right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        System.currentTimeMillis()
        val textValue = text ?: ""
        // The save and restore keep the translation from moving the text drawn afterwards.
        canvas.save()
        paint.getFontMetricsInt(fontMetrics)
        val height = fontMetrics.descent - fontMetrics.ascent
        // Vertical centre of the line box, e.g. top 0, bottom 30 gives
        // 15.
        val tempY = top + (bottom - top) / 2.0f
        //drawable以tempY为中心垂直居中绘制，文字在其上按paddingLeft偏移绘制
        canvas.translate(x + marginLeft, tempY - drawable.bounds.height() / 2)
        drawable.draw(canvas)
        canvas.restore()
        // The span draws the text itself, so styles from setStyles are applied to the paint here;
        // DrawableSpan entries in the array are skipped.
        if (paint is TextPaint) {
            styles?.forEach {
                if (it !is DrawableSpan) {
                    it.updateDrawState(paint)
                }
            }
        }
        // The baseline centres the text's ascent-to-descent box on tempY: top 0, bottom 30, ascent
        // -20 and descent 6 give baseline 15 + 13 - 6 = 22, so the glyphs span 2 to 28.
        canvas.drawText(textValue, start, end, x + marginLeft + paddingLeft, tempY + height / 2 - fontMetrics.descent, paint)
    }

    /**
     * Only acts on Spanned text, and only when this whole non-empty span lies within the line's
     * start..end, so the line fits the padded drawable; for example, ascent -20 with paddingTop 3
     * becomes -23.
     */
    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        val spanString = text as? Spanned
        if (spanString == null) {
            return
        }
        val spanStart = spanString.getSpanStart(this)
        val spanEnd = spanString.getSpanEnd(this)
        if (!metricsSaved) {
            cachedTop = fm.top
            cachedAscent = fm.ascent
            cachedDescent = fm.descent
            cachedBottom = fm.bottom
            metricsSaved = true
        }
        if (start <= spanStart && spanStart <= end && start <= spanEnd && spanEnd <= end && spanEnd > spanStart) {
            if (paddingTop > 0 || paddingBottom > 0) {
                fm.ascent -= paddingTop
                fm.top -= paddingTop
                fm.descent += paddingBottom
                fm.bottom += paddingBottom
            }
        }
    }


    companion object {
        /**
         * cornerRadii holds an x and y radius per corner in the order top-left, top-right,
         * bottom-right, bottom-left, with each corner using one value for both; this span gets a
         * stroke and no fill.
         */
        fun createStrokedSpan(strokeWidth: Int, strokeColor: Int, topLeftx: Float, topRightx: Float, bottomRightx: Float, bottomLeftx: Float): DrawableSpan {
            val drawable = GradientDrawable()
            drawable.setStroke(strokeWidth, strokeColor)
            drawable.cornerRadii = floatArrayOf(topLeftx, topLeftx, topRightx, topRightx, bottomRightx, bottomRightx, bottomLeftx, bottomLeftx)
            return DrawableSpan(drawable)
        }

        fun createGradientSpan(colors: IntArray, orientation: GradientDrawable.Orientation, topLeftx: Float, topRightx: Float, bottomRightx: Float, bottomLeftx: Float): DrawableSpan {
            val drawable = GradientDrawable()
            drawable.cornerRadii = floatArrayOf(topLeftx, topLeftx, topRightx, topRightx, bottomRightx, bottomRightx, bottomLeftx, bottomLeftx)
            drawable.colors = colors
            drawable.orientation = orientation
            return DrawableSpan(drawable)
        }
    }
}

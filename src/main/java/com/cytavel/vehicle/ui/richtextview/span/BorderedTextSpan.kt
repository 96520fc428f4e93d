/*
 * Draws a text run inside a rounded outline with an optional fill, as a replacement span that both
 * measures and draws itself. getSize and draw each build their own TextPaint through createPaint,
 * so the paint passed in by the layout is not used for the text. getSize reserves the slot width
 * and extra line height, and draw centres the outline and the text inside that slot.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.vehicle.ui.richtextview.FontNameType
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import kotlin.math.ceil

/**
 * @Description
 * 带一圈描边的TextSpan
 */
class BorderedTextSpan(private val context: Context,
                       private val textColor: Int,
                       private val textSize: Float,
                       private val textFontWeight: String,
                       private val borderWidth: Float,
                       private val borderColor: Int,
                       private val borderRadius: Float,
                       private val paddingLeft: Int,
                       private val paddingTop: Int,
                       private val paddingRight: Int,
                       private val paddingBottom: Int,
                       private val bgColor: Int?) : ReplacementSpan() {

    /**
     * Example: text measuring 50, paddings 10 and 4 and a border of 1.5, rounded up to 2, give a
     * width of 66, the same slot width that draw computes.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val measurePaint = createPaint(context, textFontWeight)
        val textWidth = measurePaint.measureText(text, start, end)

        // Only top and bottom are widened, by padding plus the rounded-up border, so the line has
        // room for the outline; the paint's float ascent and descent are truncated by toInt.
        fm?.top = measurePaint.ascent().toInt() - paddingTop - ceil(borderWidth).toInt()
        fm?.bottom = measurePaint.descent().toInt() + paddingBottom + ceil(borderWidth).toInt()

        return textWidth.toInt() + paddingLeft + paddingRight + ceil(borderWidth).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawPaint = createPaint(context, textFontWeight)
        val fontMetrics = drawPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val textWidth = drawPaint.measureText(text, start, end)

        // With the figures above and x = 0, the slot runs to 66 with centerX 33, textCenterX
        // becomes 36, and the outline spans 1 to 65.
        val rect = RectF(
                x,
                top.toFloat(),
                x + textWidth + paddingLeft + paddingRight + ceil(borderWidth).toInt(),
                bottom.toFloat()
        )
        val borderRect = RectF()
        // The border is centred on the slot. The text centre is shifted by half the padding
        // difference, so with uneven left and right padding the text sits between its paddings.
        val textCenterX = rect.centerX() + (paddingLeft - paddingRight) / 2f
        borderRect.set(textCenterX - textWidth / 2 - paddingLeft,
                rect.centerY() - textHeight / 2 - paddingTop,
                textCenterX + textWidth / 2 + paddingRight,
                rect.centerY() + textHeight / 2 + paddingBottom)

        val borderPaint = Paint()
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
        borderPaint.isAntiAlias = true
        borderPaint.isDither = true
        //绘制背景色
        if (bgColor != null) {
            val bgPaint = Paint()
            bgPaint.color = bgColor
            bgPaint.style = Paint.Style.FILL
            bgPaint.isAntiAlias = true
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, bgPaint)
        }
        // The outline is stroked after any fill so it stays on top; a null bgColor leaves only the
        // outline.
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint)

        // y - baseline works out to (top + bottom) / 2 - (ascent + descent) / 2, which centres the
        // glyphs in the line: top 0, bottom 40, ascent -20 and descent 5 put the baseline at 27.5.
        val baseline = (fontMetrics.ascent + y + y + fontMetrics.descent) / 2 - (top + bottom) / 2f

        // The paint aligns to CENTER, so textCenterX marks the middle of the drawn text.
        canvas.drawText(
                text.subSequence(start, end).toString(),
                textCenterX,
                y - baseline.toFloat(),
                drawPaint
        )
    }

    /**
     * A fresh paint is built on every call. The weight string picks fake bold, the system bold
     * face, an asset font, or the normal face for any other value. If an asset font fails to load,
     * the error is printed and logged and the default typeface stays.
     */
    private fun createPaint(context: Context, fontWeight: String): TextPaint {
        val paint = TextPaint()
        paint.color = textColor
        paint.textSize = textSize
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        paint.isDither = true
        when (fontWeight) {
            FontWeightType.MEDIUM.type, FontWeightType.SEMIBOLD.type ->
                paint.isFakeBoldText = true
            FontWeightType.BOLD.type ->
                paint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            FontWeightType.DINA.type ->
                try {
                    paint.typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternate.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.e("RichTextView", "字体名解析异常：$e")
                }
            FontWeightType.DINABLOD.type, FontWeightType.DINABOLD.type ->
                try {
                    paint.typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternateBold.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.e("RichTextView", "字体名解析异常：$e")
                }
            else ->
                paint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        return paint
    }

}

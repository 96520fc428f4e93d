/*
 * A replacement span that draws one icon-font glyph in place of the spanned characters. getSize
 * always reserves iconWidth, whatever the text or font metrics. draw loads the typeface from
 * assets and copies the line's paint with the icon size and color. It then draws the glyph from
 * the span's left x.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan

class IconFontSpan(private val context: Context,
                   private val iconUnicode: String, // 字体的unicode值，例如: &#xe602;
                   private val iconFontName: String, // font在assets目录下的合法路径，例如: fonts/iconfont.ttf
                   private val iconFontSize: Float, // 字体大小，单位px
                   private val iconFontColor: Int, // 字体颜色，例如: Color.BLACK
                   private val iconWidth: Int, // 字体图标width, 即span占用的宽度
                   private val iconHeight: Int // 字体图标height, 用于垂直居中
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return iconWidth
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // 根据fontName创建并设置font
        val typeFace = Typeface.createFromAsset(context.assets, iconFontName)
        // The line's paint is copied, so changing the typeface, size and color here leaves the
        // text around the span unchanged.
        val iconPaint = TextPaint(paint)
        iconPaint.typeface = typeFace
        iconPaint.textSize = iconFontSize
        iconPaint.color = iconFontColor

        val rect = Rect()
        iconPaint.getTextBounds(iconUnicode, 0, iconUnicode.length, rect)
        // Puts the glyph's bottom edge (iconHeight − glyph height) / 2 below the baseline y;
        // subtracting rect.bottom removes the part that hangs below the glyph's own baseline. With
        // iconHeight 40, height 30 and bottom 2, iconY is y + 5 − 2 = y + 3.
        val iconY = y + (iconHeight - rect.height()) / 2 - rect.bottom
        canvas.drawText(iconUnicode, x, iconY.toFloat(), iconPaint)

    }

}

/*
 * An ImageSpan that aligns its drawable to the top, bottom or centre of the nearby text, by
 * comparing mVerticalAlignment with ImageAlignType values. getSize gives the drawable's right
 * bound as the width. When the layout passes font metrics, it also rewrites ascent and descent so
 * the line has room for the image. draw moves the canvas to the span's x and a computed y and
 * draws the drawable, using the same top, bottom or centre rule. The constructors only pass their
 * arguments on to ImageSpan.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.ImageSpan
import com.cytavel.vehicle.ui.richtextview.ImageAlignType
import java.lang.ref.WeakReference

class VerticalImageSpan : ImageSpan {

    private var drawableRef: WeakReference<Drawable>? = null
    /**
     * Returns the drawable held by the weak reference; if no reference exists yet or it has been
     * cleared, it fetches drawable again and stores a new reference.
     */
    private val cachedDrawable: Drawable?
        get() {
            var d: Drawable? = null
            if (drawableRef != null) {
                d = drawableRef!!.get()
            }
            if (d == null) {
                d = drawable
                drawableRef = WeakReference(d)
            }
            return d
        }

    constructor(context: Context, b: Bitmap) : super(context, b) {}

    constructor(context: Context, b: Bitmap,
                verticalAlignment: Int) : super(context, b, verticalAlignment) {
    }

    constructor(d: Drawable) : super(d) {}

    constructor(d: Drawable,
                verticalAlignment: Int) : super(d, verticalAlignment) {
    }

    constructor(d: Drawable, source: String) : super(d, source) {}

    constructor(d: Drawable, source: String,
                verticalAlignment: Int) : super(d, source, verticalAlignment) {
    }

    constructor(context: Context, uri: Uri) : super(context, uri) {}

    constructor(context: Context, uri: Uri,
                verticalAlignment: Int) : super(context, uri, verticalAlignment) {
    }

    constructor(context: Context, resourceId: Int) : super(context, resourceId) {}

    constructor(context: Context, resourceId: Int,
                verticalAlignment: Int) : super(context, resourceId, verticalAlignment) {
    }

    override fun getSize(paint: Paint, cs: CharSequence?, start: Int, end: Int,
                         fontMetricsInt: Paint.FontMetricsInt?): Int {

        // The height comes from the drawable's bounds, so the bounds must be set before layout;
        // empty bounds give a height of 0 and a width of 0.
        val h = drawable.bounds.height()
        val fontMetrics = paint.fontMetrics

        if (null != fontMetricsInt) {
            // fontHeight is the midpoint of top and bottom, so (fontHeight * 2 − h) / 2 centres
            // the image on it. With top −40, bottom 10 and h 60, ascent is (−30 − 60) / 2 = −45
            // and descent is 15.
            val fontHeight = (fontMetrics.top + fontMetrics.bottom) / 2.0f
            // The alignment setting is used only when the image is at least as tall as the font's
            // top-to-bottom span; a shorter image always takes the centred branch below.
            if (h.toFloat() >= Math.abs(fontMetrics.top - fontMetrics.bottom)) {

                if (mVerticalAlignment == ImageAlignType.TOP.type) {
                    // TOP keeps the font's top and pushes the descent down by the whole image;
                    // with top −40 and h 60 the descent becomes 20.
                    fontMetricsInt.ascent = fontMetrics.top.toInt()
                    fontMetricsInt.descent = fontMetricsInt.ascent + h
                } else if (mVerticalAlignment == ImageAlignType.BOTTOM.type) {
                    fontMetricsInt.descent = fontMetrics.bottom.toInt()
                    fontMetricsInt.ascent = fontMetricsInt.descent - h
                } else if (mVerticalAlignment == ImageAlignType.CENTER.type) {
                    fontMetricsInt.ascent = ((fontHeight * 2 - h) / 2).toInt()
                    fontMetricsInt.descent = fontMetricsInt.ascent + h
                }
            } else {
                fontMetricsInt.ascent = ((fontHeight * 2 - h) / 2).toInt()
                fontMetricsInt.descent = fontMetricsInt.ascent + h
            }
            // top and bottom are made equal to ascent and descent, so the line height is taken
            // from the image's extent.
            fontMetricsInt.top = fontMetricsInt.ascent
            fontMetricsInt.bottom = fontMetricsInt.descent
        }

        // The width is the right bound, which equals the image width only when the left bound is
        // 0.
        return drawable.bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val b = cachedDrawable
        if (b != null) {
            // Saving and restoring the canvas keeps the translation from affecting the text drawn
            // after the span.
            canvas.save()
             val fm = paint.fontMetrics
             // These offsets follow the same rules as getSize. With y 100, top −40, bottom 10 and
             // bounds 0..60, CENTER gives 100 − 15 − 30 = 55. Any other alignment value draws at y
             // offset 0.
             val transY =
               if (mVerticalAlignment == ImageAlignType.TOP.type) {
                  (y + fm.top - b.bounds.top).toInt()
             } else if (mVerticalAlignment == ImageAlignType.BOTTOM.type) {
                 (y + fm.bottom - b.bounds.bottom).toInt()
              } else if (mVerticalAlignment == ImageAlignType.CENTER.type) {
                  (y + (fm.top + fm.bottom) / 2 - b.bounds.height() / 2).toInt()
             }else {
                  0
              }

            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }
    }

}

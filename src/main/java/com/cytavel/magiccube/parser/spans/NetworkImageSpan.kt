/*
 * Shows a placeholder through the AlignedDrawableSpan parent until loadImage fetches the URL with
 * Glide. It then swaps itself out of the widget's Spannable text for a new AlignedDrawableSpan
 * that carries the loaded drawable over the same range, with the same alignment, margins and
 * offset. The widget is held only weakly, and loadImage does nothing until the widget's view has a
 * context.
 */
package com.cytavel.magiccube.parser.spans

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cytavel.magiccube.parser.widget.TextWidget
import java.lang.ref.WeakReference

/**
 * 网络图类型Span，支持重设宽、高，支持占位图设置
 */
class NetworkImageSpan(private val url: String, widget: TextWidget?, private val width: Int = 0, private val height: Int = 0, placeHolder: Drawable = ColorDrawable(0).apply { setBounds(0, 0, width, height) },
                       verticalAlignment: Int = -100, private val marginLeft: Int = 0, private val marginRight: Int = 0, offsetY: Int = 0) : AlignedDrawableSpan(placeHolder, verticalAlignment, marginLeft, marginRight, offsetY) {
    // The weak reference lets a pending load finish without keeping the widget alive; once it is
    // collected, loading and swapping are skipped.
    private val widgetRef = WeakReference<TextWidget>(widget)
    private val imageOffsetY = offsetY
    private val imageAlignment = verticalAlignment


    fun loadImage() {
        // Int.MIN_VALUE is Glide's original-size value, so a non-positive width or height keeps
        // that dimension of the source image.
        val w = if (width > 0) width else Int.MIN_VALUE
        val h = if (height > 0) height else Int.MIN_VALUE
        val context = widgetRef.get()?.view?.context

        if (context == null) {
            return
        }
        Glide.with(context).load(url).dontAnimate().override(w, h).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                applyResource(resource, glideAnimation)
            }

            fun applyResource(resource: Drawable?, glideAnimation: Transition<in Drawable>?) {
                try {
                    val widget = widgetRef.get() ?: return
                    val spannableString = widget.view.text as? Spannable ?: return
                    if (resource != null) {
                        var intrinsicWidth: Int
                        var intrinsicHeight: Int
                        if (drawable.bounds.width() <= 0) {
                            intrinsicWidth = resource.intrinsicWidth
                        } else {
                            intrinsicWidth = drawable.bounds.width()
                        }

                        if (drawable.bounds.height() <= 0) {
                            intrinsicHeight = resource.intrinsicHeight
                        } else {
                            intrinsicHeight = drawable.bounds.height()
                        }
                        // The chain below covers all four sign combinations of drawable's bounds
                        // and settles the final size. When both are set they are kept, and when
                        // neither is set the image's size is used. When only one is set, the other
                        // is scaled by the image's aspect ratio: width 100 with a 400 x 200 image
                        // gives height 200 * 100 / 400 = 50.
                        if (drawable.bounds.width() > 0 && drawable.bounds.height() > 0) {
                            intrinsicWidth = drawable.bounds.width()
                            intrinsicHeight = drawable.bounds.height()
                        } else if (drawable.bounds.width() <= 0 && drawable.bounds.height() <= 0) {
                            intrinsicWidth = resource.intrinsicWidth
                            intrinsicHeight = resource.intrinsicHeight
                        } else if (drawable.bounds.width() > 0 && drawable.bounds.height() <= 0) {
                            intrinsicWidth = drawable.bounds.width()
                            intrinsicHeight = ((resource.intrinsicHeight * 1.0f * intrinsicWidth) / resource.intrinsicWidth).toInt()
                        } else if (drawable.bounds.width() <= 0 && drawable.bounds.height() > 0) {
                            intrinsicHeight = drawable.bounds.height()
                            intrinsicWidth = ((resource.intrinsicWidth * intrinsicHeight * 1.0f) / resource.intrinsicHeight).toInt()

                        }
                        // A size that differs from the current bounds changes the line's layout,
                        // so the widget is marked dirty.
                        if (drawable.bounds.width() != intrinsicWidth || drawable.bounds.height() != intrinsicHeight) {
                            widget.markDirty()
                        }
                        // The replacement takes this span's range; getSpanStart returns -1 once
                        // this span is gone from the text, and then setSpan throws and the catch
                        // below prints it.
                        val start = spannableString.getSpanStart(this@NetworkImageSpan)
                        val end = spannableString.getSpanEnd(this@NetworkImageSpan)
                        spannableString.removeSpan(this@NetworkImageSpan)
                        resource.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        // INCLUSIVE_EXCLUSIVE makes text inserted at the start join the span and
                        // text inserted at the end stay outside it.
                        spannableString.setSpan(AlignedDrawableSpan(resource, imageAlignment, marginLeft, marginRight, imageOffsetY), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // Nothing is done when Glide clears the load; the replacement span keeps its drawable.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }


}

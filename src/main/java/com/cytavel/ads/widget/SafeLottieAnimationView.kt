/*
 * Lottie view that stops drawing for good after onDraw throws once, logging the error instead of
 * crashing.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.Logger2

/**
 * onDraw 出错后不再绘制，避免崩溃
 */
open class SafeLottieAnimationView : LottieAnimationView {

    /**
     * Never reset, so one failed frame disables drawing for the rest of the view's life.
     */
    private var isErrorOccurs = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        if (isErrorOccurs) {
            return
        }

        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            // Only Exception is caught; Errors still propagate.
            isErrorOccurs = true
            Logger2.error(e.message)
        }
    }
}

/*
 * A Lottie animation view that can force software rendering and that stops drawing after its first
 * draw failure. Each constructor reads a boolean from the "home_page_sp" preferences and switches
 * to RenderMode.SOFTWARE if it is set. onDraw catches any Exception from the base draw, records
 * it, and then skips every later draw.
 */
package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.cytavel.publicbundle.preference.PreferenceHelper

class TabSafeLottieAnimationView : LottieAnimationView {
    /**
     * Never reset once true, so after one failed draw the view stays blank until it is recreated.
     */
    private var isErrorOccurs = false

    constructor(context: Context?) : super(context) {
        // Reads the view's own context, which super has set, rather than the nullable parameter.
        if (isOptLottieRenderMode(this.context)) {
            setRenderMode(RenderMode.SOFTWARE)
        }
    }

    constructor(
        context: Context?, attrs: AttributeSet?
    ) : super(context, attrs) {
        if (isOptLottieRenderMode(this.context)) {
            setRenderMode(RenderMode.SOFTWARE)
        }
    }

    constructor(
        context: Context?, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        if (isOptLottieRenderMode(this.context)) {
            setRenderMode(RenderMode.SOFTWARE)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (isErrorOccurs) {
            return
        }
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
        }
    }

    /**
     * Returns false for a null context. Otherwise the inner return exits with the stored flag,
     * which defaults to false when unset.
     */
    private fun isOptLottieRenderMode(context: Context?): Boolean {
        return context?.run {
            return PreferenceHelper.getInstance(context, "home_page_sp").getBoolean(
                "opt_lottie_render_mode",
                false
            )
        } ?: false
    }
}

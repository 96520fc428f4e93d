package com.cytavel.ui.marquee

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper

/** A flipper over the item views of its [HMUIMarqueeFactory], sliding each in from below. */
class HMUIMarqueeView<T : View, E> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {
    private var factory: HMUIMarqueeFactory<T, E>? = null
    private var animDuration = 500L

    fun setMarqueeFactory(factory: HMUIMarqueeFactory<T, E>) {
        this.factory = factory
        factory.attach(this)
        refreshChildViews()
    }

    fun setAnimDuration(duration: Long) {
        animDuration = duration
        setInAnimation(context, android.R.anim.slide_in_left)
        setOutAnimation(context, android.R.anim.slide_out_right)
        inAnimation?.duration = duration
        outAnimation?.duration = duration
    }

    fun setAnimDuration(duration: Int) = setAnimDuration(duration.toLong())

    internal fun refreshChildViews() {
        if (childCount > 0) removeAllViews()
        factory?.getMarqueeViews()?.forEach { addView(it) }
    }
}

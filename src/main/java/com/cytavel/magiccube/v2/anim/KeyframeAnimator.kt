package com.cytavel.magiccube.v2.anim

import android.animation.ObjectAnimator
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import org.json.JSONObject

/**
 * A keyframe animation of one property: `name` as in [JsonAnimator], and `keyframes`, a list of
 * `{"offset": 0..1, "value": ...}` (at least two), with duration, delay, easing and repeat as there.
 */
class KeyframeAnimator(desc: JSONObject) : JsonAnimator(desc) {

    private val frames: List<Pair<Float, Any?>> by lazy {
        val array = desc.optJSONArray("keyframes") ?: return@lazy emptyList()
        (0 until array.length()).mapNotNull { i ->
            val frame = array.optJSONObject(i) ?: return@mapNotNull null
            frame.optDouble("offset", Double.NaN).takeIf { !it.isNaN() && it in 0.0..1.0 }
                ?.let { it.toFloat() to frame.opt("value") }
        }.sortedBy { it.first }
    }

    val isValid: Boolean
        get() = frames.size >= 2 && !AnimatorFactory.createKeyframeHolders(animType, frames).isNullOrEmpty()

    override fun startAnimation(widget: BaseWidget<View>) {
        val wrapperView = widget.animatorWrapper
        val holders = AnimatorFactory.createKeyframeHolders(animType, frames)
        if (holders.isNullOrEmpty()) return
        val animator = ObjectAnimator.ofPropertyValuesHolder(wrapperView, *holders.toTypedArray())
        animator.duration = AnimatorFactory.toDuration(duration)
        animator.repeatCount = normalizeRepeatCount(repeatCount)
        animator.repeatMode = parseRepeatMode(repeatMode)
        animator.startDelay = AnimatorFactory.toStartDelay(delay)
        animator.interpolator = AnimatorFactory.createInterpolator(easing)
        this.animator = animator
        animator.addListener(listenerAdapter)
        animator.start()
    }
}

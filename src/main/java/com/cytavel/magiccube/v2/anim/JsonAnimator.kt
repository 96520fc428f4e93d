/*
 * Runs one Android property animation described by a JSON object, reading each field lazily from
 * the description on first use. startAnimation builds an ObjectAnimator on the widget's animator
 * wrapper, using AnimatorFactory for the property holders, duration, delay and interpolator. The
 * instance stores the last animator it built, which isRunning and reset read. It passes that
 * animator's lifecycle events to one optional AnimatorListener, wrapping each call in
 * StringUtils2.runSafely.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.StringUtils2
import org.json.JSONObject

open class JsonAnimator(val desc: JSONObject) {

    protected val animType: String by lazy { desc.optString("name") }

    protected val key: String by lazy { desc.optString("key") }

    fun getKeyName() : String = key

    protected val from: Any? by lazy { desc.opt("from") }

    protected val value: Any? by lazy { desc.opt("value") }

    /**
     * A missing or non-numeric duration falls back to 0.0, and converting the value for the
     * animator is left to AnimatorFactory.toDuration.
     */
    protected val duration: Float by lazy { desc.optDouble("duration", 0.0).toFloat() }

    protected val delay: Float by lazy { desc.optDouble("delay", 0.0).toFloat() }

    protected val easing: String by lazy { desc.optString("easing", "ease") }

    protected var animator: Animator? = null

    /**
     * The default of 1 means a single play, which normalizeRepeatCount turns into 0 extra repeats.
     */
    protected val repeatCount: Int by lazy { desc.optInt("repeatCount", 1) }

    protected val repeatMode: String by lazy { desc.optString("repeatMode", "normal") }

    private var listener: AnimatorListener? = null

    /**
     * This adapter is the only listener added to the animator. It reads the listener field when
     * each event fires, so a listener set after start still gets the later events.
     */
    protected val listenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            StringUtils2.runSafely {
                listener?.onStart()
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            StringUtils2.runSafely {
                listener?.onEnd()
            }
        }

        override fun onAnimationPause(animation: Animator?) {
            super.onAnimationPause(animation)
            StringUtils2.runSafely {
                listener?.onPause()
            }
        }

        override fun onAnimationResume(animation: Animator?) {
            super.onAnimationResume(animation)
            StringUtils2.runSafely {
                listener?.onResume()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
            super.onAnimationCancel(animation)
            StringUtils2.runSafely {
                listener?.onCancel()
            }
        }
    }

    fun setListener(listener: AnimatorListener) {
        this.listener = listener
    }

    /**
     * This is false before the first start and after reset, because both leave the animator field
     * null.
     */
    val isRunning: Boolean get() = animator?.isRunning ?: false

    open fun startAnimation(widget: BaseWidget<View>) {
        // Without a wrapper view, nothing is built and the stored animator stays as it was.
        val wrapperView = widget.animatorWrapper ?: return
        val holderList = AnimatorFactory.createPropertyValuesHolders(animType, value, from)
        if (holderList.isNullOrEmpty()) return
        val animator = ObjectAnimator.ofPropertyValuesHolder(wrapperView, *holderList.toTypedArray())
        animator.duration = AnimatorFactory.toDuration(duration)
        animator.repeatCount = normalizeRepeatCount(repeatCount)
        animator.repeatMode = parseRepeatMode(repeatMode)
        animator.startDelay = AnimatorFactory.toStartDelay(delay)
        animator.interpolator = AnimatorFactory.createInterpolator(easing)
        // The animator is stored before starting so the posted runnable below can check, by
        // identity, that no later startAnimation or reset has replaced it.
        this.animator = animator
        animator.addListener(listenerAdapter)
        // 如果是动画属性是width/height，则需要做一次测量
        if ((animType.equals("width", ignoreCase = true) && wrapperView.width == 0)
                || (animType.equals("height", ignoreCase = true) && wrapperView.height == 0)) {
            // The start waits on the view's message queue so the size can be set first; a stale
            // post does nothing.
            widget.view.post {
                if (this.animator === animator) animator.start()
            }
        } else {
            animator.start()
        }
    }

    /**
     * Matching ignores case, so "Reverse" gives REVERSE, while an empty or unknown value such as
     * "alternate" gives RESTART.
     */
    protected open fun parseRepeatMode(repeatMode: String): Int {
        return when {
            TextUtils.isEmpty(repeatMode) -> ValueAnimator.RESTART
            repeatMode.toLowerCase() == "normal" -> ValueAnimator.RESTART
            repeatMode.toLowerCase() == "reverse" -> ValueAnimator.REVERSE
            else -> ValueAnimator.RESTART
        }
    }

    /**
     * 在H5动画中，repeatCount为需要播放的总次数，相对应的Android原生中则是需要额外重复的次数，所以需要对这个进行处理
     */
    protected open fun normalizeRepeatCount(repeatCount: Int): Int {
        // For example, 3 becomes 2 extra repeats, 1 or 0 becomes 0, and -1 becomes INFINITE.
        return when {
            repeatCount < 0 -> ValueAnimator.INFINITE
            repeatCount > 1 -> repeatCount - 1
            else -> 0
        }
    }

    fun reset() {
        // The field is cleared before removing listeners, so cancel() still reports onCancel to
        // the listener while the animator is started.
        animator?.let {
            if (it.isStarted) it.cancel()
            animator = null
            it.removeAllListeners()
        }
        listener = null
    }

    /**
     * Each callback matches one Animator event and is called through listenerAdapter.
     */
    interface AnimatorListener {

        fun onStart()

        fun onEnd()

        fun onPause()

        fun onResume()

        fun onCancel()
    }
}

package com.eltatra.business.map.image

import android.content.res.Resources
import android.graphics.Rect
import android.os.SystemClock
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

/** Clicks closer together than this many milliseconds after the last accepted one are dropped. */
private const val CLICK_INTERVAL = 500L

/** Clicks closer together than [interval] ms after the last accepted one on the same view are dropped. */
private fun View.throttled(interval: Long, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (now - last < interval) return@setOnClickListener
        last = now
        block(v)
    }
}

fun View.click500(block: (View) -> Unit) = throttled(500L, block)

fun View.setOnSingleClickListener(block: (View) -> Unit) = throttled(CLICK_INTERVAL, block)

fun View.onSingleClick(block: (View) -> Unit) = throttled(CLICK_INTERVAL, block)

fun View.setOnDebounceClick(block: (View) -> Unit) = throttled(CLICK_INTERVAL, block)

fun View.setThrottledClickListener(block: (View) -> Unit) = throttled(CLICK_INTERVAL, block)

/** A plain click listener: every click goes through. */
fun View.setImmediateClickListener(block: (View) -> Unit) = setOnClickListener { block(it) }

fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.showIf(condition: Boolean) = show(condition)

fun View.setVisible(visible: Boolean) = show(visible)

fun View.isHidden(): Boolean = visibility != View.VISIBLE

fun View.postDelay(delayMillis: Long = 300L, block: () -> Unit) {
    postDelayed({ block() }, delayMillis)
}

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.setMargins(left, top, right, bottom)
    layoutParams = lp
}

@JvmName("setMarginsOf")
fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) =
    view.setMargins(left, top, right, bottom)

fun View.setMarginDp(marginDp: Int) {
    val px = dp(marginDp)
    setMargins(px, px, px, px)
}

/** Widens the area that takes this view's touches by [extraDp] on each side, through the parent. */
fun View.setTouchExpandArea(extraDp: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        val px = dp(extraDp)
        rect.inset(-px, -px)
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

fun View.expandTouchArea(extraDp: Int) = setTouchExpandArea(extraDp)

object ViewUtils {
    @JvmStatic
    fun dpToPx(value: Int): Int = dp(value)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.show(visible)
    }

    @JvmStatic
    fun setVisibleIf(view: View?, condition: Boolean) = setVisible(view, condition)

    @JvmStatic
    fun setTouchPadding(view: View?, extraDp: Int) {
        view?.setTouchExpandArea(extraDp)
    }

    @JvmStatic
    fun setThrottledClick(view: View?, block: (View) -> Unit) {
        view?.setThrottledClickListener(block)
    }

    @JvmStatic
    fun throttleClick(view: View?, block: (View) -> Unit) = setThrottledClick(view, block)
}

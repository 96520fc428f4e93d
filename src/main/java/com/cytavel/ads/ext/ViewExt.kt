package com.cytavel.ads.ext

import android.content.res.Resources
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View?.removeFromParent() {
    val parent = this?.parent
    if (parent is ViewGroup) parent.removeView(this)
}

/**
 * Click listener that drops clicks coming faster than [INTERVAL] ms after the last one.
 */
interface OnLazyClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        v ?: return
        val now = SystemClock.elapsedRealtime()
        val last = v.getTag(TAG_KEY) as? Long
        // the first click always passes
        if (last != null && now - last < INTERVAL) return
        v.setTag(TAG_KEY, now)
        onLazyClick(v)
    }

    fun onLazyClick(v: View)

    companion object {
        const val INTERVAL = 500L
        private val TAG_KEY = "ads_lazy_click".hashCode()
    }
}

fun View.click(block: (View) -> Unit) {
    setOnClickListener(object : OnLazyClickListener {
        override fun onLazyClick(v: View) {
            block(v)
        }
    })
}

/**
 * Whether the view is shown on screen: attached, visible up the tree and with part of it inside
 * the window, and when a scrolling parent is given, inside that parent's visible area too.
 */
fun isViewSelfVisible(view: View, parent: View? = null): Boolean {
    if (!view.isAttachedToWindow || !view.isShown) return false
    val rect = Rect()
    if (!view.getLocalVisibleRect(rect)) return false
    if (parent != null) {
        val parentRect = Rect()
        if (!parent.getGlobalVisibleRect(parentRect)) return false
        val viewRect = Rect()
        view.getGlobalVisibleRect(viewRect)
        return Rect.intersects(parentRect, viewRect)
    }
    return true
}

private val density get() = Resources.getSystem().displayMetrics.density

val Int.dp2px: Int get() = (this * density + 0.5f).toInt()

@JvmName("intGetDp2px")
fun Int.getDp2px(): Int = (this * density + 0.5f).toInt()

@JvmName("floatGetDp2px")
fun Float.getDp2px(): Float = this * density

@JvmName("getDp2pxOf")
fun getDp2px(dp: Float): Float = dp * density

/** Text size in sp to pixels, by the system's scaled density. */
fun getSp2px(sp: Int): Int = (sp * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()

@JvmName("intPx2dp")
fun Int.px2dp(): Float = this / density

fun Float.px2dp(): Float = this / density

val Float.dp2px: Float get() = this * density

fun px2dp(px: Int): Float = px / density

fun dp2px(dp: Float): Int = (dp * density + 0.5f).toInt()

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

@JvmName("goneOf")
fun gone(view: View) = view.gone()

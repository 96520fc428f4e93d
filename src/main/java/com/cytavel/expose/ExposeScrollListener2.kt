/*
 * Forwards scroll-driven visibility to exposure targets anywhere in a scroll view's window. Each
 * global layout pass rebuilds the set of ExposeTarget views by walking the whole tree from the
 * window root. Each scroll change then sends visibleRect to every collected target's
 * onVisibleChange. Both callbacks must be registered on the same ViewTreeObserver, as
 * setExposeScrollerListener does. Scrolls that come before the first layout pass reach an empty
 * set.
 */
package com.cytavel.expose

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

class ExposeScrollListener2(scrollView: ViewGroup) : ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnScrollChangedListener {
    /**
     * This is the scroll view's first child, or null when there is none, in which case
     * refreshViews never fills the set. The cast throws if that child is not a ViewGroup.
     */
    private val scrollContainer: ViewGroup? = scrollView.getChildAt(0) as ViewGroup?
    private val exposeViews = HashSet<View>()
    private var childCount: Int = 0
    override fun onScrollChanged() {
        exposeViews.forEach { view ->
            val exposeView = view as ExposeTarget
            exposeView.onVisibleChange(view.visibleRect)
        }
    }

    private fun refreshViews() {
        scrollContainer?.let {
            childCount = it.childCount
            val rootView = it.rootView
            // Scans from the window root, not just the scroll content, so targets outside it are
            // collected as well. The set prevents duplicates and is rebuilt on each pass, so views
            // removed later drop out of it.
            exposeViews.clear()
            collectExposeViews(rootView)
        }
    }

    private fun collectExposeViews(view: View?) {
        if (view != null) {
            if (view is ExposeTarget) {
                exposeViews.add(view)
            }
            if (view is ViewGroup) {
                val count = view.childCount
                for (i in 0 until count) {
                    val childAt = view.getChildAt(i)
                    // A ViewGroup child is added here and again by the recursive call below. The
                    // set keeps a single copy of it.
                    if (childAt is ExposeTarget) {
                        exposeViews.add(childAt)
                    }
                    if (childAt is ViewGroup) {
                        collectExposeViews(childAt)
                    }
                }
            }
        }
    }

    override fun onGlobalLayout() {
        val currentTimeMillis = System.currentTimeMillis()
        refreshViews()
        // Measures the cost of the full tree walk run on each layout pass.
        val timeCoast = System.currentTimeMillis() - currentTimeMillis
        Log.i("expose", "timeCoast:$timeCoast")
    }

}

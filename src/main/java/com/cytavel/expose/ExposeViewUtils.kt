/*
 * View extensions for exposure tracking. They provide the two visibility tests used by
 * ExposeChecker, a lookup of an expose layout by its shared id, and the setup that hooks one
 * ExposeScrollListener2 to a scroll view's tree observer for both layout and scroll events.
 */
package com.cytavel.expose

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import com.hello.rover.R

val View.visibleRect: Boolean
    get() {
        // This is true when any part of the view is visible on screen. The rect itself is
        // discarded.
        return getLocalVisibleRect(Rect())
    }

/**
 * True when the view is not fully visible, an ancestor is not visible,
 * or a later sibling of the view or of an ancestor overlaps it.
 */
val View.isCover: Boolean
    get() {
        val currentViewRect = Rect()
        val localVisibleRect = this.getLocalVisibleRect(currentViewRect)
        // Visible size is compared with measured size: if measuredHeight is 200 and only 150 rows
        // are visible, the view is partly hidden and isCover returns true.
        val heightVisible = currentViewRect.bottom - currentViewRect.top >= measuredHeight
        val widthVisible = currentViewRect.right - currentViewRect.left >= measuredWidth
        val totalViewVisible = localVisibleRect && heightVisible && widthVisible
        if (!totalViewVisible) return true

        var currentParent: View = this
        while (currentParent.parent is ViewGroup) {
            val currentParentGroup = currentParent.parent as ViewGroup
            if (currentParentGroup.visibility != View.VISIBLE) return true
            // Only siblings after the current view are checked, since later children draw on top
            // of earlier ones in the default order.
            val start = currentParent.indexOfViewInParent(currentParentGroup) + 1
            for (i in start until currentParentGroup.childCount) {
                val parentRect = Rect()
                // The current ancestor's on-screen rect is compared, not the original view's. Any
                // overlap with a later sibling, even one pixel, counts as covering.
                currentParent.getGlobalVisibleRect(parentRect)

                val nextSibling = currentParentGroup.getChildAt(i)
                val siblingRect = Rect()
                nextSibling.getGlobalVisibleRect(siblingRect)
                if (Rect.intersects(parentRect, siblingRect)) {
                    return true
                }
            }
            // Climbing one level repeats the sibling check for each ancestor until the parent is
            // no longer a ViewGroup.
            currentParent = currentParentGroup
        }
        return false
    }

fun View.indexOfViewInParent(parent: ViewGroup): Int {
    var index = 0
    while (index < parent.childCount) {
        if (parent.getChildAt(index) == this) return index
        index++
    }
    // If the view is not found, this returns childCount: for a parent with 3 children it returns
    // 3, so the sibling loop starting at 4 is skipped.
    return index
}

fun View.findExposeView(): ExposeTarget? {
    // Returns null when no view has the id or the matching view is not an ExposeTarget.
    val view = findViewById<ViewGroup>(R.id.expose_layout)
    return view as? ExposeTarget
}

fun ScrollView.setExposeScrollerListener() {
    val listener = ExposeScrollListener2(this)
    // One listener takes both callbacks, so the set that layout passes fill is the one that
    // scrolls read.
    viewTreeObserver.addOnScrollChangedListener(listener)
    viewTreeObserver.addOnGlobalLayoutListener(listener)
}

fun NestedScrollView.setExposeScrollerListener() {
    val listener = ExposeScrollListener2(this)
    viewTreeObserver.addOnScrollChangedListener(listener)
    viewTreeObserver.addOnGlobalLayoutListener(listener)
}

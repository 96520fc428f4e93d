/*
 * A RecyclerView that claims touches landing on a popup shown inside one child when that popup
 * reaches into the next child's area. On every intercept call it walks the children in order. A
 * child holding a shown popup records that popup and its own index, and the child right after it
 * is checked against the popup's bounds. On a hit, the event is passed to the popup's clickEvent
 * and the gesture is claimed. The recorded state is reset after every pass, so nothing carries
 * over between events.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import com.cytavel.library.lego.core.LegoRecyclerView

/**
 * 由于学生中心的气泡popup的RecyclerView下一个元素的子View, 故此决策方案
 */
internal class MePageRecyclerView(context: Context, attrs: AttributeSet): LegoRecyclerView(context, attrs) {

    private var targetView: MyProfileStudentPopupView? = null
    /**
     * The sentinel keeps childIndex minus this value from ever equalling 1 while no popup has been
     * recorded.
     */
    private var targetViewParentPos = -99
    private var needIntercept = false

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // A null event is treated as a touch at (0, 0).
        val x = e?.x?.toInt() ?: 0
        val y = e?.y?.toInt() ?: 0
        val childCount = childCount
        if (childCount <= 0) {
            resetTargetView()
            return super.onInterceptTouchEvent(e)
        }
        var childIndex = 0
        // A do-while is used because the check above guarantees at least one child.
        do {
            val popup = getChildAt(childIndex).findViewWithTag<MyProfileStudentPopupView?>("student_center_popup_view_tag")
            if (popup != null && popup.isShown) {
                targetView = popup
                needIntercept = true
                targetViewParentPos = childIndex
            } else {
                targetView?.run {
                    // The popup's bounds are mapped into this list's coordinates and compared
                    // against the touch point there; the match only counts for the child directly
                    // after the one holding the popup.
                    val bounds = Rect(0, 0, width, height)
                    this@MePageRecyclerView.offsetDescendantRectToMyCoords(this, bounds)
                    if (x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom && needIntercept && ((childIndex - targetViewParentPos) == 1)) {
                        clickEvent(e)
                        resetTargetView()
                        // Returning true claims the gesture for this list, so the child views no
                        // longer receive it.
                        return true
                    }
                }
            }
            childIndex++
        } while (childIndex < childCount)
        resetTargetView()
        return super.onInterceptTouchEvent(e)
    }

    private fun resetTargetView() {
        targetViewParentPos = -99
        needIntercept = false
        targetView = null
    }
}

/*
 * Places the badge in a plain ViewGroup by margins. One layout listener is registered on both the
 * anchor and the badge, so it recomputes the margins when the anchor moves or the badge resizes.
 * removeFromParent unregisters it before removing the view.
 */
package com.cytavel.viewkit.atom.badge

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class GroupBadgeAttacher(
    badgeView: HLPHBadgeView,
    anchor: View,
    parent: ViewGroup,
    attachPosition: BadgeHolder.BadgeAttachPosition,
): AbstractBadgeAttacher<ViewGroup>(badgeView, anchor, parent, attachPosition) {

    private val layoutListener =View.OnLayoutChangeListener {
            _, _, _,
            _, _, _, _, _, _,
        ->

        val xMargin =when(attachPosition) {
            // Anchor right 200 and badge width 30 give a left margin of 185, which centers the
            // badge on the anchor's right edge.
            BadgeHolder.BadgeAttachPosition.CENTER -> anchor.right - badgeView.measuredWidth / 2
            BadgeHolder.BadgeAttachPosition.RIGHT -> anchor.right
        }
        // anchor.top and anchor.right are in the anchor's parent coordinates, so they match these
        // margins when both views share the parent.
        val yMargin =anchor.top - badgeView.measuredHeight / 2
        // The cast assumes the parent gave the badge FrameLayout.LayoutParams.
        val viewParams =badgeView.layoutParams as FrameLayout.LayoutParams
        // Comparing first ends the cycle, because setting layoutParams triggers another layout and
        // fires this listener again.
        if(viewParams.leftMargin != xMargin || viewParams.topMargin != yMargin) {
            viewParams.leftMargin = xMargin
            viewParams.topMargin = yMargin
            badgeView.layoutParams = viewParams
            // 下一帧再次请求布局
            badgeView.post { badgeView.requestLayout() }
        }

    }

    override fun addToParent() {
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        parent.addView(badgeView, layoutParams)

        anchor.addOnLayoutChangeListener(layoutListener)
        badgeView.addOnLayoutChangeListener(layoutListener)
    }

    override fun removeFromParent() {
        anchor.removeOnLayoutChangeListener(layoutListener)
        badgeView.removeOnLayoutChangeListener(layoutListener)
        super.removeFromParent()
    }

}

/*
 * Adds the badge to a RelativeLayout aligned to the anchor's top and right edges. It then shifts
 * the badge with negative margins taken from its own laid-out size, so it centers on the anchor's
 * top edge and sits on, or just past, its right edge.
 */
package com.cytavel.viewkit.atom.badge

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

class RelativeBadgeAttacher(
    badgeView: HLPHBadgeView,
    anchor: View,
    parent: RelativeLayout,
    attachPosition: BadgeHolder.BadgeAttachPosition,
): AbstractBadgeAttacher<RelativeLayout>(badgeView, anchor, parent, attachPosition) {

    override fun addToParent() {
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // The ALIGN rules refer to the anchor by id, so it gets one if it has none.
        ViewIds.getOrCreateId(anchor)
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchor.id)
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchor.id)

        // A badge 40 wide and 20 high gets topMargin -10. Its rightMargin is -20 for CENTER, which
        // centers it on the anchor's right edge, and -40 for RIGHT, which puts its left edge
        // there.
        badgeView.addOnLayoutChangeListener { v, left, top,
                                                right, bottom,
                                                oldLeft, oldTop, oldRight,
                                                oldBottom ->
            val xMargin =when(attachPosition) {
                BadgeHolder.BadgeAttachPosition.CENTER -> -v.width / 2
                BadgeHolder.BadgeAttachPosition.RIGHT -> -v.width
            }
            val yMargin =  -v.height / 2
            val viewParams =v.layoutParams as RelativeLayout.LayoutParams
            // 仅第一次以及尺寸变化时触发布局变化
            if(viewParams.rightMargin != xMargin || viewParams.topMargin != yMargin) {
                viewParams.rightMargin =xMargin
                viewParams.topMargin =yMargin
                v.layoutParams = viewParams
                // 下一帧再次请求布局
                v.post { v.requestLayout() }
            }

        }

        parent.addView(badgeView, layoutParams)

    }

}

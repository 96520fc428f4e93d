/*
 * Attaches a badge view to a CoordinatorLayout and keeps it placed at an anchor view's top edge
 * through a CoordinatorLayout behavior. addToParent records the anchor's id and adds the badge
 * with wrap-content params that carry FollowBehavior. The coordinator then asks layoutDependsOn
 * which sibling is the anchor, calls onDependentViewChanged when that sibling moves, and calls
 * onLayoutChild when it lays the badge out. All three paths end in positionBadge, so anchorId must
 * be set before the first layout pass.
 */
package com.cytavel.viewkit.atom.badge

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

class AddBadgeToCoordinatorStrategy(
    badgeView: HLPHBadgeView,
    anchor: View,
    parent: CoordinatorLayout,
    attachPosition: BadgeHolder.BadgeAttachPosition
) : AbstractBadgeAttacher<CoordinatorLayout>(badgeView, anchor, parent, attachPosition) {

    /**
     * Stays View.NO_ID until addToParent runs, and the behavior finds the anchor only by comparing
     * sibling ids with this value.
     */
    private var anchorId = View.NO_ID

    override fun addToParent() {
        // Set before addView so the id is in place when the coordinator first resolves the badge's
        // dependencies.
        anchorId = ViewIds.getOrCreateId(anchor)
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.behavior = FollowBehavior()
        parent.addView(badgeView, params)
    }

    // Keeps the badge pinned to the anchor view's top edge whenever the anchor moves or is laid out.
    inner class FollowBehavior : CoordinatorLayout.Behavior<View>() {
        override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean =
            matchesAnchor(parent, child as HLPHBadgeView, dependency)

        override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean =
            followDependency(parent, child as HLPHBadgeView, dependency)

        override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean =
            layoutAtAnchor(parent, child as HLPHBadgeView, layoutDirection)

        fun matchesAnchor(parent: CoordinatorLayout, child: HLPHBadgeView, dependency: View): Boolean =
            dependency.id == anchorId

        fun followDependency(parent: CoordinatorLayout, child: HLPHBadgeView, dependency: View): Boolean =
            positionBadge(dependency, child)

        /**
         * Uses the captured anchor, not a looked-up dependency, and ignores layoutDirection.
         */
        fun layoutAtAnchor(parent: CoordinatorLayout, child: HLPHBadgeView, layoutDirection: Int): Boolean =
            positionBadge(anchor, child)

        private fun positionBadge(anchorView: View, badge: HLPHBadgeView): Boolean {
            val left = when (attachPosition) {
                // Centres the badge horizontally on the anchor's right edge; for example, right
                // 200 and width 40 give left 180.
                BadgeHolder.BadgeAttachPosition.CENTER -> anchorView.right - badge.measuredWidth / 2
                BadgeHolder.BadgeAttachPosition.RIGHT -> anchorView.right
            }
            // Centres the badge vertically on the anchor's top edge; for example, top 100 and
            // height 20 give top 90.
            val top = anchorView.top - badge.measuredHeight / 2
            badge.layout(left, top, left + badge.measuredWidth, top + badge.measuredHeight)
            // True tells CoordinatorLayout that the behavior placed the child, so the coordinator
            // does not lay it out again.
            return true
        }
    }
}

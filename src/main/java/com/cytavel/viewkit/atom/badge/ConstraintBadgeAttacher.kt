/*
 * Adds the badge to a ConstraintLayout with constraints that center it on the anchor's top edge.
 * CENTER centers it on the anchor's right edge, and RIGHT starts it at that edge.
 */
package com.cytavel.viewkit.atom.badge

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintBadgeAttacher(
    badgeView: HLPHBadgeView,
    anchor: View,
    parent: ConstraintLayout,
    attachPosition: BadgeHolder.BadgeAttachPosition,
): AbstractBadgeAttacher<ConstraintLayout>(badgeView, anchor, parent, attachPosition) {

    override fun addToParent() {
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
            // The constraints refer to views by id, so both views get an id if they have none.
            ViewIds.getOrCreateId(anchor)
            ViewIds.getOrCreateId(badgeView)
            layoutParams.topToTop = anchor.id
            // Tying both the top and the bottom to the anchor's top centers the badge vertically
            // on that line.
            layoutParams.bottomToTop = anchor.id

        when(attachPosition) {
            BadgeHolder.BadgeAttachPosition.CENTER -> {
                layoutParams.leftToRight = anchor.id
                layoutParams.rightToRight = anchor.id
            }
            BadgeHolder.BadgeAttachPosition.RIGHT -> {
                layoutParams.leftToRight = anchor.id
            }
        }

        parent.addView(badgeView, layoutParams)
    }

}

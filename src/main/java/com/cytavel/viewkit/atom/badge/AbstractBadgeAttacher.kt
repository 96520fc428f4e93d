/*
 * Base for badge attachers that holds the badge, anchor, parent and attach position, and supplies
 * removal and an overflow check. scheduleClipCheck waits for the badge's first pre-draw after
 * layout. If the badge's bounds leave the parent's size, clipToParent finds the first ancestor
 * that contains it and turns off child clipping up to that ancestor.
 */
package com.cytavel.viewkit.atom.badge

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener

abstract class AbstractBadgeAttacher<ParentType: ViewGroup>(
    val badgeView: HLPHBadgeView,
    val anchor: View,
    val parent: ParentType,
    val attachPosition: BadgeHolder.BadgeAttachPosition,
): BadgeAttacher {

    override fun scheduleClipCheck() {
        OneShotPreDrawListener.add(badgeView) {
            if(badgeView.left < 0 || badgeView.top < 0
                || badgeView.right > parent.width || badgeView.bottom > parent.height
            ) {
                clipToParent()
            }
        }
    }


    /**
     * Shifts the rect into each next ancestor's coordinates until it fits, changing the rect in
     * place. For example, top -8 in a parent at top 20 becomes 12 in the grandparent, which is
     * returned.
     */
    private fun findClippingAncestor(f: RectF, vg: ViewGroup): ViewGroup {
        if(f.left < 0 || f.top < 0 || f.right > vg.width || f.bottom > vg.height) {
            // At the root the walk stops, even if the badge still overflows.
            if(vg.parent !is ViewGroup) return vg
            f.left += vg.left
            f.top += vg.top
            f.right += vg.left
            f.bottom += vg.top
            return findClippingAncestor(f, vg.parent as ViewGroup)
        }
        return vg
    }

    private fun clipToParent() {
         val f =RectF(
             badgeView.left + badgeView.translationX,
             badgeView.top + badgeView.translationY,
             badgeView.right + badgeView.translationX,
             badgeView.bottom + badgeView.translationY,
         )
        val vg =findClippingAncestor(f, parent)
        // Disabling clipping on the parent and each ancestor up to that one lets the overflowing badge draw outside its parent.
        var v: ViewGroup = parent
        while (v !== vg) {
            v.clipChildren = false
            v = v.parent as ViewGroup
        }
        vg.clipChildren = false
    }

    override fun removeFromParent() {
        parent.removeView(badgeView)
    }

}

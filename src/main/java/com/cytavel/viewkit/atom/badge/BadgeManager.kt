/*
 * Shows a dot, text or count badge on a view whose parent is one of four supported layout types.
 * Each target view keeps one BadgeHolder in its tag. The show methods fetch or create that holder,
 * build the badge view and pick an attacher once, and then call show on the holder. Later calls
 * only update the text or count. Removal either hides the badge through the holder or detaches it
 * and clears the tag.
 */
package com.cytavel.viewkit.atom.badge

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.hello.rover.R

object BadgeManager {
    /**
     * The badge is built only on the first call for this view; an existing badge is shown
     * unchanged and keeps its type.
     */
    fun showDot(targetView: View, attachPosition: BadgeHolder.BadgeAttachPosition) {
        val holder = targetView.getOrCreateHolder()
        if (holder.badgeView == null) {
            holder.badgeView = targetView.context.createBadgeView()
            if (holder.strategy == null) {
                val attacher = createAttachStrategy(holder.badgeView!!, targetView, attachPosition) ?: return
                holder.strategy = attacher
            }
        }
        holder.show()
    }

    fun showText(targetView: View, text: String?, attachPosition: BadgeHolder.BadgeAttachPosition) {
        if (text.isNullOrEmpty()) {
            removeBadge(targetView)
            return
        }
        val holder = targetView.getOrCreateHolder()
        if (holder.badgeView == null) {
            holder.badgeView = targetView.context.createBadgeView().apply {
                // 2: text badge
                this.badgeType = 2
                this.setBadgeText(text)
            }
            if (holder.strategy == null) {
                val attacher: BadgeAttacher = createAttachStrategy(holder.badgeView!!, targetView, attachPosition) ?: return
                holder.strategy = attacher
            }
        } else {
            // For an existing badge only the text is updated; its type and attacher stay as first
            // created.
            holder.badgeView?.setBadgeText(text)
        }
        holder.show()
    }

    fun showCount(
        targetView: View, count: Int?, maxCount: Int,
        attachPosition: BadgeHolder.BadgeAttachPosition,
    ) {
        // Non-positive counts hide the badge: showCount(0) after showCount(5) leaves the holder in
        // the tag but calls its hide.
        if (count == null || count <= 0) {
            removeBadge(targetView)
            return
        }
        val holder = targetView.getOrCreateHolder()
        if (holder.badgeView == null) {
            holder.badgeView = targetView.context.createBadgeView().apply {
                // 3: count badge
                this.badgeType = 3
                this.setBadgeCount(count)
                this.setMaxCount(maxCount)
            }
            if (holder.strategy == null) {
                val attacher: BadgeAttacher = createAttachStrategy(holder.badgeView!!, targetView, attachPosition) ?: return
                holder.strategy = attacher
            }
        } else {
            // Only the count changes here; maxCount is set only when the badge view is created, so
            // a different maxCount on a later call has no effect.
            holder.badgeView?.setBadgeCount(count)
        }
        holder.show()
    }

    private fun Context.createBadgeView(): HLPHBadgeView {
        // Starting as GONE means the badge takes no layout space until it is shown.
        return HLPHBadgeView(this).apply { this.visibility = View.GONE }
    }

    /**
     * With hide=true the holder and its attacher stay, so a later show reuses them; hide=false
     * detaches the attacher and drops the tag.
     */
    fun removeBadge(targetView: View, hide: Boolean = true) {
        (targetView.getTag(R.id.hlph_badge_holder) as? BadgeHolder)?.let {
            if (hide) {
                it.hide()
            } else {
                it.detachStrategy()
                targetView.setTag(R.id.hlph_badge_holder, null)
            }
        }
    }

    fun View.getOrCreateHolder(): BadgeHolder {
        // Storing the new holder in the tag makes every later call for this view return the same
        // instance.
        return (getTag(R.id.hlph_badge_holder) as? BadgeHolder ?: BadgeHolder().apply {
            this@getOrCreateHolder.setTag(R.id.hlph_badge_holder, this)
        })
    }

    fun createAttachStrategy(
        badgeView: HLPHBadgeView, anchorView: View,
        attachPosition: BadgeHolder.BadgeAttachPosition = BadgeHolder.BadgeAttachPosition.CENTER,
    ): BadgeAttacher? {
        val vg = anchorView.parent
        // Matching uses is-checks, so subclasses take their base type's branch with a warning; a
        // ScrollView parent, which extends FrameLayout, takes the FrameLayout branch.
        when (vg) {
            is ConstraintLayout -> {
                if (vg::class != ConstraintLayout::class) Log.w(
                    "BadgeSupport",
                    "addBadgeViewOnAnchor: BadgeView将被添加到ConstraintLayout的子类中，其表现不可预知",
                )
                return ConstraintBadgeAttacher(badgeView, anchorView, vg, attachPosition)
            }

            is RelativeLayout -> {
                if (vg::class != RelativeLayout::class) Log.w(
                    "BadgeSupport",
                    "addBadgeViewOnAnchor: BadgeView将被添加到RelativeLayout的子类中，其表现不可预知",
                )
                return RelativeBadgeAttacher(badgeView, anchorView, vg, attachPosition)
            }

            is CoordinatorLayout -> {
                if (vg::class != CoordinatorLayout::class) Log.w(
                    "BadgeSupport",
                    "addBadgeViewOnAnchor: BadgeView将被添加到CoordinatorLayout的子类中，其表现不可预知",
                )
                return AddBadgeToCoordinatorStrategy(badgeView, anchorView, vg, attachPosition)
            }

            is FrameLayout -> {
                if (vg::class != FrameLayout::class) Log.w(
                    "BadgeSupport",
                    "addBadgeViewOnAnchor: BadgeView将被添加到FrameLayout的子类中，其表现不可预知",
                )
                return GroupBadgeAttacher(badgeView, anchorView, vg, attachPosition)
            }

            else -> {
                // Any other parent, such as a LinearLayout, gets no attacher, and the calling show
                // method returns without showing.
                Log.e("BadgeSupport", "addBadgeViewOnAnchor: 无法找到合适的Badge添加策略")
                return null
            }
        }
    }
}

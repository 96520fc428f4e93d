/*
 * Extension shortcuts that forward to BadgeManager, placing badges at CENTER by default and
 * capping counts at 99.
 */
package com.cytavel.viewkit.atom.badge

import android.view.View
import com.cytavel.viewkit.atom.badge.BadgeHolder.BadgeAttachPosition

fun View.showDot(attachPosition: BadgeAttachPosition = BadgeAttachPosition.CENTER) {
    BadgeManager.showDot(this, attachPosition)
}

fun View.showText(text: String?, attachPosition: BadgeAttachPosition = BadgeAttachPosition.CENTER) {
    BadgeManager.showText(this, text, attachPosition)
}

fun View.showCount(
    count: Int?,
    maxCount: Int = 99,
    attachPosition: BadgeAttachPosition = BadgeAttachPosition.CENTER,
) {
    BadgeManager.showCount(this, count, maxCount, attachPosition)
}

/**
 * This uses the default hide=true, so the view's holder and attacher are kept for reuse.
 */
fun View.removeBadge() {
    BadgeManager.removeBadge(this)
}

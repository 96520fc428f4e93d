/*
 * Holds a badge view and the attacher that puts it into a parent, with a flag for whether
 * attaching has started. Before the first show, setting either property only stores it. After
 * that, replacing the strategy removes the old one and adds the new one, and setting the badge
 * view removes and re-adds through the current strategy. show needs a badge view: it throws before
 * attaching anything when none is set. It then starts the strategy once, shows the badge, and
 * schedules a clip check only while the badge is in a window.
 */
package com.cytavel.viewkit.atom.badge

class BadgeHolder {

    private var active = false

    var badgeView: HLPHBadgeView? = null
        set(value) {
            if (field != value && active) {
                strategy?.removeFromParent()
            }
            field = value
            if (active) {
                strategy?.addToParent()
            }
        }

    var strategy: BadgeAttacher? = null
        set(value) {
            if (active) {
                field?.removeFromParent()
            }
            field = value
            if (active) {
                value?.addToParent()
            }
        }

    fun show() {
        val badge = badgeView ?: throw IllegalArgumentException("Required value was null.")
        startStrategy()
        badge.showBadge()
        refreshAttachment()
    }

    fun hide() {
        val badge = badgeView
        badge?.hideBadge()
    }

    fun detachStrategy() {
        strategy?.removeFromParent()
    }

    // Attaches the strategy only once, on the first show.
    private fun startStrategy() {
        if (!active) {
            strategy?.addToParent()
            active = true
        }
    }

    private fun refreshAttachment() {
        val badge = badgeView
        if (badge == null || !badge.isAttachedToWindow) {
            return
        }
        strategy?.scheduleClipCheck()
    }

    enum class BadgeAttachPosition {
        CENTER,
        RIGHT
    }
}

package com.cytavel.middleware.tablibrary.b.model

import com.cytavel.bundlelibrary.config.ModuleNames

/**
 * Setting currentTab marks that tab exposed and setting previousTab marks it not exposed, so
 * assign previousTab before currentTab when both refer to the same tab.
 */
class TabSelectionState {
    var position: Int = 0
    var currentTab: TabItem2? = null
        set(value) {
            value?.exposed = true
            field = value
        }
    var previousTab: TabItem2? = null
        set(value) {
            value?.exposed = false
            field = value
        }
    var tabType: String? = null

    /** The style the tab bar paints while this tab is selected. */
    val selectedStyle: TabItem2?
        get() = currentTab

    /** The style the tab bar paints while another tab is selected. */
    val normalStyle: TabItem2?
        get() = previousTab

    /**
     * Applies the same hidden value to both tracked tabs; a null tab is skipped.
     */
    fun updateSelection(skipUpdate: Boolean) {
        currentTab?.hidden = skipUpdate
        previousTab?.hidden = skipUpdate
    }

    fun isMenu() = tabType == ModuleNames.eventKey

    fun isHome() = tabType == ModuleNames.momentsKey
}

package com.cytavel.middleware.tablibrary.manager.model

/**
 * The look of a tab in one state (selected or normal) that the home screen changes before it asks
 * the tab bar to repaint the tab.
 */
interface TabStyle {

    /** How the tab shows: picture, lottie, red point or bubble (ShowTypeEnum names). */
    var showType: String?

    fun setTextColor(color: Int)

    fun setIconSize(size: Int)

    /** What the bubble over the tab shows. */
    fun setBubbleImage(image: String?)
}

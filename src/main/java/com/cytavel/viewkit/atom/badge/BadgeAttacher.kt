package com.cytavel.viewkit.atom.badge

/**
 * Places a badge next to an anchor view inside a specific parent layout type.
 */
interface BadgeAttacher {

    /**
     * 添加到父控件中
     */
    fun addToParent()

    /**
     * 从父控件中删除
     */
    fun removeFromParent()

    /**
     * 在 onPreDraw 时检查是否超出父控件，超出则关闭祖先控件的裁剪
     */
    fun scheduleClipCheck()

}

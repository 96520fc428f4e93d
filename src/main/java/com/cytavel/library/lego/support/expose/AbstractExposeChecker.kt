/*
 * Holds the settings shared by exposure checkers (enabled flag, top and bottom insets, the list's
 * window location and visible ratio) and declares the per-item test.
 */
package com.cytavel.library.lego.support.expose

import android.view.View

abstract class AbstractExposeChecker {
    open var enabled: Boolean = false

    open var topOffset: Int = 0

    open var bottomOffset: Int = 0

    open var recyclerLocation: IntArray? = null

    /**
     * 用于定义曝光判定中使用的可见区域比例（0.0 ~ 1.0）
     */
    open var visibleRatio: Float = DEFAULT_VISIBLE_RATIO

    /**
     * 检查指定的 item 是否满足曝光条件
     */
    abstract fun isExposed(itemView: View, itemLocInWindow: IntArray, recyclerView: View): Boolean

    companion object {
        const val DEFAULT_VISIBLE_RATIO: Float = 0.5F
    }
}

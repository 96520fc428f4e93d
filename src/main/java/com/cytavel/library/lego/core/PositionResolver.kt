package com.cytavel.library.lego.core

/**
 * 负责传入的绝对 Position 转换为当前 LayoutCard 内的偏移量
 */
fun interface PositionResolver {
    /**
     * Converts an absolute position into an offset within the current card.
     */
    fun findOffsetPosition(absolutePosition: Int): Int
}

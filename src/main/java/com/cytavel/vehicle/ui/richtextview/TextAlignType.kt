package com.cytavel.vehicle.ui.richtextview

/**
 * 文字对齐方式 of a rich text view.
 */
enum class TextAlignType(val type: Int) {
    LEFT(0),
    MIDDLE(1),
    RIGHT(2),
}

package com.cytavel.allpay.base.view.rollingtextview.strategy

/**
 * Which way the characters roll when the text changes: up (new text comes from below) or down.
 */
enum class Direction(val value: Int) {
    SCROLL_UP(-1),
    SCROLL_DOWN(1)
}

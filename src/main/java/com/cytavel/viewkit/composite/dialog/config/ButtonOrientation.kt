package com.cytavel.viewkit.composite.dialog.config

/**
 * How a dialog lays out its two buttons. HORIZONTAL puts the negative button first, VERTICAL the
 * positive one; the REVERSE values swap that order.
 */
enum class ButtonOrientation {
    HORIZONTAL,
    HORIZONTAL_REVERSE,
    VERTICAL,
    VERTICAL_REVERSE
}

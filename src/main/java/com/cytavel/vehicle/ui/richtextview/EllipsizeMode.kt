package com.cytavel.vehicle.ui.richtextview

/**
 * 省略方式 of a rich text view that does not fit.
 */
enum class EllipsizeMode(val type: Int) {
    START(0),
    MIDDLE(1),
    END(2),
    MARQUEE(3),
}

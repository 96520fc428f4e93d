package com.cytavel.allpay.base.view.rollingtextview.strategy

/**
 * How a RollingTextView moves from the old text to the new one.
 */
interface CharOrderStrategy {
    /** The direction the text rolls in. */
    val direction: Direction
}

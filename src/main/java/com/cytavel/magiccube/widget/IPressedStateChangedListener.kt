package com.cytavel.magiccube.widget

/**
 * Told when a card view is pressed or released (drives the node's active style).
 */
interface IPressedStateChangedListener {
    fun onPressedChanged(pressed: Boolean)
}

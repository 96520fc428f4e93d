package com.cytavel.ui.view.ext

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setVisible() = show()

fun View.setGone() = hide()

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.gone() = hide()

/** Shows the view, or with false takes it out of the layout. */
fun View.visible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

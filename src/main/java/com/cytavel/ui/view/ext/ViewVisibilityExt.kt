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

/*
 * Applies styles and hides TextViews lacking text.
 */
package com.cytavel.viewkit.util

import android.widget.TextView

/**
 * 设置TextView样式
 */
fun TextView.setStyle(style: TextStyle) {
    style.applyStyle(this)
}

fun TextView.setTextOrHide(text: CharSequence?) {
    // Null and empty both hide without changing the text.
    if (text.isNullOrEmpty()) {
        ViewVisibilityUtils.hide(this)
    } else {
        ViewVisibilityUtils.show(this)
        setText(text)
    }
}

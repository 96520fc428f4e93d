package com.cytavel.common.view.ext

import android.view.View

/** Shows the view, or takes it out of the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

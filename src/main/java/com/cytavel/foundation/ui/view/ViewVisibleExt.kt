package com.cytavel.foundation.ui.view

import android.view.View

/** Shows the view, or takes it out of the layout (GONE). */
fun View.isVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

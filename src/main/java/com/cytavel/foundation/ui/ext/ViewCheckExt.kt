package com.cytavel.foundation.ui.ext

import android.view.View

/** Shows the view when [shown] holds, hides it (gone) otherwise. */
fun View.check(shown: Boolean) {
    visibility = if (shown) View.VISIBLE else View.GONE
}

package com.cytavel.foundation.ui.ext

import android.view.View
import androidx.annotation.StringRes

/** Hides the view (GONE). */
fun View.ad_hide() {
    visibility = View.GONE
}

/** Shows the view (VISIBLE). */
fun View.ad_show() {
    visibility = View.VISIBLE
}

/** The string resource, read through the view's context. */
fun View.ad_string(@StringRes resId: Int): String = context.getString(resId)

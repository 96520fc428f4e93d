package com.cytavel.foundation.view.ext

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Visibility and resource helpers on a view, as the user module's lists call them. */
fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.show() = visible()

fun View.hide() = gone()

/** A colour resource read through the view's context. */
fun View.color(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

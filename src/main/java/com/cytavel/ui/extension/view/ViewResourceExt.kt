package com.cytavel.ui.extension.view

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** A string resource read through the view's context. */
fun View.string(@StringRes resId: Int): String = context.getString(resId)

/** A colour resource read through the view's context. */
fun View.color(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

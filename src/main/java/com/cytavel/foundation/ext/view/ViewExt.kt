package com.cytavel.foundation.ext.view

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * A colour resource, resolved with the view's context (and its theme).
 */
fun View.objGetColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * A string resource, resolved with the view's context.
 */
fun View.objGetString(@StringRes id: Int): String = context.getString(id)

/*
 * Sets a TextView's line spacing as a pure multiplier, with no extra pixels added.
 */
package com.cytavel.ui.util

import android.widget.TextView

fun TextView.applyLineSpacing(multiple: Float = 1.2f) = setLineSpacing(0f, multiple)

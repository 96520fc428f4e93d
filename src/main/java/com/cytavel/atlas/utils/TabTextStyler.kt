/*
 * Replaces a tab's text with a trimmed copy styled bold or normal over its whole length.
 */
package com.cytavel.atlas.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import com.google.android.material.tabs.TabLayout

fun TabLayout.Tab.setTabTextBold(
    isBold: Boolean
) {
    // Null text becomes empty, and surrounding whitespace is dropped from the displayed text.
    val originText: String = text?.toString().orEmpty().trim()
    val spannableString = SpannableString(originText)
    val style =
        StyleSpan(if (isBold) Typeface.BOLD else Typeface.NORMAL)
    spannableString.setSpan(
        style,
        0,
        originText.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    text = spannableString
}

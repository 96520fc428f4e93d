/*
 * Builds a SpannableString in which one unit letter of a numeric display string is set to a
 * smaller absolute pixel size.
 */
@file:JvmName("MeTravelDataCardV2Kt")

package com.cytavel.userbundle.business.me.view

import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

// Resizes the first unit letter ("w", otherwise "k") to the given pixel size.
fun formatDisplay(text: String, fontSizeInPixel: Int): SpannableString {
    // Only the first "w" counts, and "k" is looked for only when there is no "w". For example,
    // "1.2w" gives i = 3, so the span covers [3, 4).
    val i = when {
        text.contains("w") -> text.indexOf("w")
        text.contains("k") -> text.indexOf("k")
        else -> -1
    }
    val spannableString = SpannableString(text)
    if (i != -1) {
        try {
            spannableString.setSpan(AbsoluteSizeSpan(fontSizeInPixel), i, i + 1, 0)
        } catch (e: Exception) {
            return spannableString
        }
    }
    return spannableString
}

package com.cytavel.middle.securitycenter.util

import android.text.SpannableStringBuilder
import android.text.Spanned

/** Builds a text piece by piece, each piece with its own span. */
class SpannableTextBuilder : SpannableStringBuilder() {
    fun append(text: CharSequence, span: Any): SpannableTextBuilder {
        val start = length
        append(text)
        setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}

/*
 * Wraps a lambda as a clickable span that forwards each click.
 */
package com.cytavel.viewkit.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickCallbackSpan(onClick: (View) -> Unit) : ClickableSpan() {
    private val onClickListener: (View) -> Unit = onClick

    override fun onClick(widget: View) {
        onClickListener(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Skips base link styling: no underline, no link color.
        ds.isUnderlineText = false
    }
}

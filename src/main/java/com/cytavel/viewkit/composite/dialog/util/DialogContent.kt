package com.cytavel.viewkit.composite.dialog.util

import android.text.SpannableStringBuilder
import android.view.View
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.util.appendClickable

/**
 * Button content for the V2 dialog builders. Both are fill buttons (titleResId 0), whose
 * background drawable is read from leftMargin and text colour resource from rightMargin.
 * cancelable stays false: the DismissOnClickListener decides whether the click dismisses.
 */
private fun CharSequence.createFillContent(
    background: Int, textColor: Int, listener: View.OnClickListener
): IDialogContentProvider.ContentOptions {
    return IDialogContentProvider.ContentOptions().also {
        it.titleResId = 0
        it.message = this
        it.leftMargin = background
        it.rightMargin = textColor
        it.cancelable = false
        it.clickListener = listener
    }
}

/**
 * The main (positive) button: the theme's primary drawable with on-primary text.
 */
fun CharSequence.createThemedContent(theme: Theme, listener: View.OnClickListener): IDialogContentProvider.ContentOptions =
    createFillContent(theme.primary(), theme.neutralPalette().onPrimary, listener)

/**
 * The secondary (negative) button: the theme's secondary drawable with accent-coloured text.
 */
fun CharSequence.createAccentContent(theme: Theme, listener: View.OnClickListener): IDialogContentProvider.ContentOptions =
    createFillContent(theme.secondary(), theme.accentPalette().primary, listener)

/**
 * Joins the contract texts into one text; entries with an action become clickable spans. Null
 * texts are skipped.
 */
fun Array<out Pair<CharSequence?, ((View) -> Unit)?>>.buildSpannedText(): CharSequence {
    val builder = SpannableStringBuilder()
    forEach { (text, action) ->
        if (text == null) return@forEach
        if (action != null) {
            builder.appendClickable(action) { append(text) }
        } else {
            builder.append(text)
        }
    }
    return builder
}

/*
 * Appends text that is clickable as a whole, marking whatever the style block writes.
 */
package com.cytavel.viewkit.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

/**
 * 点击协议，设置明确的点击区域
 *
 * @param onClick 点击的回调
 * @param style 点击的区域书写范围
 */
fun SpannableStringBuilder.appendClickable(onClick: (View) -> Unit, style: (SpannableStringBuilder.() -> Unit)? = null): SpannableStringBuilder {
    val clickableSpan = ClickCallbackSpan(onClick)
    this.apply {
        // The span runs from the length before the block to the length after, e.g. 5 to 9.
        val start = this@appendClickable.length
        style?.invoke(this@appendClickable)
        setSpan(clickableSpan, start, this@appendClickable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

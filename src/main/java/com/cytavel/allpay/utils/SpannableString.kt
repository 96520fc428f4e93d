package com.cytavel.allpay.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 富文本拼接
 */
class SpannableString {

    /**
     * 逐段拼接文本；color / bold 作用于最后拼接的一段
     */
    class SpannableFactory private constructor(text: CharSequence) {

        private val builder = SpannableStringBuilder(text)
        private var lastStart = 0

        fun append(text: CharSequence): SpannableFactory {
            lastStart = builder.length
            builder.append(text)
            return this
        }

        /**
         * 开始新的一段（之后的 color / bold 只作用于其后拼接的文本）
         */
        fun newLine(): SpannableFactory {
            lastStart = builder.length
            return this
        }

        fun color(color: Int): SpannableFactory {
            if (builder.length > lastStart) {
                builder.setSpan(ForegroundColorSpan(color), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return this
        }

        fun setColor(color: Int): SpannableFactory = color(color)

        fun bold(): SpannableFactory {
            if (builder.length > lastStart) {
                builder.setSpan(StyleSpan(Typeface.BOLD), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return this
        }

        fun setBold(): SpannableFactory = bold()

        fun create(): SpannableStringBuilder = builder

        fun build(): SpannableStringBuilder = builder

        companion object {
            @JvmStatic
            fun of(text: CharSequence): SpannableFactory = SpannableFactory(text)

            @JvmStatic
            fun newBuilder(text: CharSequence): SpannableFactory = SpannableFactory(text)

            @JvmStatic
            fun create(text: CharSequence): SpannableFactory = SpannableFactory(text)
        }
    }
}

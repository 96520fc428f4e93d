package com.rentatix.sinan.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout

/**
 * The free-text box under a service survey ("anything else?"): the template's extra text is its
 * hint, and what the user typed is read back, trimmed, when the survey is submitted.
 */
class SNExtraInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val editText = EditText(context).apply {
        gravity = Gravity.TOP or Gravity.START
        minLines = 3
    }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    val inputText: String
        get() = editText.text?.toString()?.trim() ?: ""

    fun setHintText(hint: String?) {
        editText.hint = hint
    }
}

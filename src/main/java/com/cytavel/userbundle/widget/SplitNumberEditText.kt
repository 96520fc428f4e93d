package com.cytavel.userbundle.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Text field that, when its input type is a phone number, shows the digits in groups of 3-4-4
 * ("138 1234 5678") while typing. [splitText] is the entered text without the group spaces. Key presses are passed on to the
 * [OnSplitEditKeyListener] set on it.
 */
class SplitNumberEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnSplitEditKeyListener {
        fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?)
    }

    private var splitEditKeyListener: OnSplitEditKeyListener? = null
    private var formatting = false

    /** The entered text without the spaces between groups. */
    val splitText: String
        get() = text?.toString()?.replace(" ", "") ?: ""

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null || !isPhoneInput()) return
                val grouped = group(s.toString().replace(" ", ""))
                if (grouped != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, grouped)
                    formatting = false
                }
            }
        })
        setOnKeyListener { v, keyCode, event ->
            splitEditKeyListener?.onSplitEditKey(v, keyCode, event)
            false
        }
    }

    fun setOnSplitEditKeyListener(listener: OnSplitEditKeyListener?) {
        splitEditKeyListener = listener
    }

    private fun isPhoneInput() = (inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE

    private fun group(digits: String): String {
        val out = StringBuilder()
        digits.forEachIndexed { index, c ->
            if (index == 3 || index == 7) out.append(' ')
            out.append(c)
        }
        return out.toString()
    }
}

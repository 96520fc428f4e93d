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
    private var deletedSpaceAt = -1

    /** The entered text without the spaces between groups. */
    val splitText: String
        get() = text?.toString()?.replace(" ", "") ?: ""

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                deletedSpaceAt = if (s != null && count == 1 && after == 0 && s[start] == ' ') start else -1
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null || !isPhoneInput()) return
                var raw = s.toString()
                if (deletedSpaceAt > 0 && deletedSpaceAt <= raw.length) {
                    raw = raw.removeRange(deletedSpaceAt - 1, deletedSpaceAt)
                }
                deletedSpaceAt = -1
                val grouped = group(raw.replace(" ", ""))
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

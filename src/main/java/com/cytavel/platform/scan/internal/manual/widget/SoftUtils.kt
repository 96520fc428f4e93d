package com.cytavel.platform.scan.internal.manual.widget

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Shows or hides the soft keyboard for an input field. */
object SoftUtils {

    fun openKeyboard(editText: EditText) {
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeyboard(editText: EditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}

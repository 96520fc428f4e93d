package com.cytavel.magiccube.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Focus for an input node: focusing shows the soft keyboard, clearing focus hides it. */
object FocusUtils {

    fun requestFocus(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        if (view.requestFocus()) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun clearFocus(view: View) {
        view.clearFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

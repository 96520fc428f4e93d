package com.cytavel.platform.scan.internal.manual.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * Tells [onTextChange] on every edit and [onTextFinish] when the text reaches [finishLength]
 * characters (the length of a full bike number).
 */
abstract class TextChangeWatcher(private val finishLength: Int) : TextWatcher {

    abstract fun onTextFinish(s: Editable)

    open fun onTextChange() {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        onTextChange()
        if (s.length == finishLength) onTextFinish(s)
    }
}

package com.cytavel.platform.scan.internal.manual.widget

import android.text.InputFilter

/** Keeps typed input to at most [max] characters. */
open class MaxLengthFilter(max: Int) : InputFilter.LengthFilter(max)

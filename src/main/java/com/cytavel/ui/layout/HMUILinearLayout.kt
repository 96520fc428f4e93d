package com.cytavel.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * LinearLayout of the UI kit, used as a plain coloured bar (e.g. the grid card's scrollbar track
 * and thumb).
 */
open class HMUILinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)

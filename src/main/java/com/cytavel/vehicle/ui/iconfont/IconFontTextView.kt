package com.cytavel.vehicle.ui.iconfont

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A text view that shows an icon as a glyph of its text.
 */
open class IconFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr)

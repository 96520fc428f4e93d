package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The certification page's video container. */
class SCRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr)

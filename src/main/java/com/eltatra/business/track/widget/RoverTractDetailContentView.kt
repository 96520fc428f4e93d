/*
 * Declares a linear layout that has the four standard view constructors and no behavior of its
 * own, so it can be inflated from XML or created in code.
 */
package com.eltatra.business.track.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 内容单页面
 *
 */
class RoverTractDetailContentView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )
}

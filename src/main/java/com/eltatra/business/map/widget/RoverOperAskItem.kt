/*
 * A ConstraintLayout with the three standard view constructors, each of which passes its context
 * to initView; initView has an empty body, so the view lays out as a plain ConstraintLayout.
 */
package com.eltatra.business.map.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RoverOperAskItem : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
    }
}

/*
 * Caps a RecyclerView's height: a max height from XML or code replaces the incoming height spec
 * with an AT_MOST spec of that size, while zero or less keeps the parent's spec.
 */
package com.cytavel.advertbundle.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

class AdMaxHeightRecyclerView : RecyclerView {

    private var maxHeight = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    fun getMaxHeight() = maxHeight

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdMaxHeightRecyclerView)
        // Index 0 of the styleable array is read, and the current value 0 is kept when it is
        // absent; match_parent or wrap_content give negative values, which onMeasure ignores.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight)
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val heightSpecCopy = if (0 < maxHeight) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        else heightSpec
        super.onMeasure(widthSpec, heightSpecCopy)
    }
}

/*
 * Caps the height of a RecyclerView. The cap comes from the PayMaxHeightRecyclerView styleable at
 * construction, or is set later. onMeasure turns any positive cap into an AT_MOST spec, so the
 * list grows with its content up to that limit.
 */
package com.cytavel.allpay.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

class PayMaxHeightRecyclerView : RecyclerView {

    /**
    获取或设置当前RecyclerView的最大高度
     */
    var maxHeight: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PayMaxHeightRecyclerView)
        // When the attribute at index 0 is absent, the current value 0 is kept, and a cap of 0
        // leaves measuring unchanged.
        maxHeight = ta.getLayoutDimension(0, maxHeight)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                else heightMeasureSpec)
    }
}

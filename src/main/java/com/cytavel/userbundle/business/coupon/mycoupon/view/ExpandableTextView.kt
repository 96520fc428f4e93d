package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseBooleanArray
import androidx.appcompat.widget.AppCompatTextView

/**
 * A coupon's description: shown collapsed to a few lines, a tap expands or collapses it. In a list
 * the collapse state of each row is kept in the array the adapter passes with the row's position.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var collapsedStatus: SparseBooleanArray? = null
    private var position = 0
    private var collapsed = true
    private var newStyle = false

    init {
        setOnClickListener {
            collapsed = !collapsed
            collapsedStatus?.put(position, collapsed)
            applyLines()
        }
    }

    /** The newer coupon row collapses its description to one line, the older to two. */
    fun setIsNewFlag(isNew: Boolean) {
        newStyle = isNew
        applyLines()
    }

    fun setText(text: CharSequence?, collapsedStatus: SparseBooleanArray, position: Int) {
        this.collapsedStatus = collapsedStatus
        this.position = position
        collapsed = collapsedStatus.get(position, true)
        setText(text)
        applyLines()
    }

    private fun applyLines() {
        maxLines = if (collapsed) (if (newStyle) 1 else 2) else Int.MAX_VALUE
    }
}

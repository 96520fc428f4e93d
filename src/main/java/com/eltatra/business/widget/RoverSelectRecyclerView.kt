/*
 * A RecyclerView subclass that adds no behaviour; its three constructors forward straight to
 * RecyclerView, so it can be created from code or from XML.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class RoverSelectRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}

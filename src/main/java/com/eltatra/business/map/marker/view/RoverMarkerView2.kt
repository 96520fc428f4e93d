/*
 * Marker view that behaves like RoverMarkerView1 except that showHeaderIcon always returns true.
 * Each constructor passes its arguments straight to the matching superclass constructor and adds
 * nothing.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.util.AttributeSet

class RoverMarkerView2 : RoverMarkerView1 {
    
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)
    
    override fun showHeaderIcon(): Boolean {
        return true
    }
    
}

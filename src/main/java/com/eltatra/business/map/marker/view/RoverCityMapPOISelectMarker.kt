/*
 * Marker view that keeps its parent's construction and bitmap capture but removes the corner badge
 * root from every captured image.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import com.hello.rover.R
import com.cytavel.ui.view.ext.hide
import com.eltatra.business.repo.model.entity.StyleJson

class RoverCityMapPOISelectMarker : RoverCityMapRecommendSelectMarkerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun getBitmapFromView(view: View, contentId: Int, styleJson: StyleJson?): Bitmap {
        // If the inflated layout has no view with this id, the lookup returns null, nothing is
        // hidden, and capture proceeds as in the parent.
        val cornerRoot = view.findViewById<View>(R.id.marker_corner_root)
        cornerRoot?.hide()
        // Hiding runs before the parent's capture, so the badge is absent from the drawn bitmap.
        return super.getBitmapFromView(view, contentId, styleJson)
    }

}

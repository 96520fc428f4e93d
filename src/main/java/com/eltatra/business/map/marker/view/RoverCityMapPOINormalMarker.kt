/*
 * Keeps the recommend marker's content building and changes only the capture step. Before
 * delegating to the parent's getBitmapFromView, it hides marker_corner_root, so each bitmap
 * captured through this method is taken without that view. The ?. call makes a layout without that
 * id a no-op.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.eltatra.business.repo.model.entity.StyleJson

/**
 * POI 普通 marker，生成位图前隐藏角标
 */
class RoverCityMapPOINormalMarker : RoverCityMapRecommendMarkerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun getBitmapFromView(view: View, contentId: Int, styleJson: StyleJson?): Bitmap {
        view.findViewById<View>(R.id.marker_corner_root)?.let {
            it.gone()
        }
        return super.getBitmapFromView(view, contentId, styleJson)
    }
}

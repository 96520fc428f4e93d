/*
 * Turns on clipToOutline for one view and installs a rounded, shadow or oval outline provider.
 * clearShapeStyle only turns clipping off and leaves the last provider in place.
 */
package com.cytavel.ads.provider

import android.view.View

class ViewStyleSetter(
    var view: View
) {

    fun setRoundCorner(radius: Float, padding: Int = 0) {
        view.clipToOutline = true
        view.outlineProvider = RoundViewOutlineProvider(radius, padding)
    }

    fun setShadow(offset: Float, padding: Int = 0) {
        view.clipToOutline = true
        view.outlineProvider = ShadowViewOutlineProvider(offset, padding)
    }

    fun setOval() {
        view.clipToOutline = true
        view.outlineProvider = OvalViewOutlineProvider()
    }

    fun clearShapeStyle() {
        view.clipToOutline = false
    }

}

package com.cytavel.magiccube.widget

/**
 * A card view that draws its own border, corner radii and shadow (through BorderHelper) and
 * reports pressed-state changes. Sizes are px, colours ARGB ints.
 */
interface IBorder {
    fun setPressedStateChangedListener(listener: IPressedStateChangedListener?)

    fun setRadius(radiusDp: Float)

    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float)

    fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float)

    fun setStrokeWidth(width: Float)

    fun setStrokeColor(color: Int)

    fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float)
}

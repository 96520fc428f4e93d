package com.cytavel.viewkit.util

import android.app.Application
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils

/**
 * Throws if Utils.getApp() returns null, so these helpers need the application to be available first.
 */
private fun getApplication(): Application {
    return Utils.getApp()!!
}

/**
 * Dimensions resolve against the application resources, so both app and framework ids are found.
 */
fun Int.getDimensionPixelSize2(): Int {
    return getApplication().resources.getDimensionPixelSize(this)
}

fun Int.getScaledDimensionPixelSize(): Int {
    return DimensionUtils.scaleToInt(getApplication().resources.getDimensionPixelSize(this))
}

fun Int.getScaledDimension(): Float {
    return DimensionUtils.scaleToFloat(getApplication().resources.getDimension(this))
}

fun Int.getAdaptedDimensionPixelSize(): Int {
    return DimensionUtils.adaptToInt(getApplication().resources.getDimensionPixelSize(this))
}

fun Int.getAdaptedDimension(): Float {
    return DimensionUtils.adaptToFloat(getApplication().resources.getDimension(this))
}

/**
 * Colors, drawables and strings resolve against the application context, so activity themes and
 * configuration overrides are not applied.
 */
fun Int.getColor(): Int {
    return ContextCompat.getColor(getApplication(), this)
}

fun Int.getDrawable(): Drawable? {
    return ContextCompat.getDrawable(getApplication(), this)
}

fun Int.getString(): String {
    return getApplication().getString(this)
}

fun Int.getFormattedString(vararg args: Any?): String {
    return getApplication().getString(this, *args)
}

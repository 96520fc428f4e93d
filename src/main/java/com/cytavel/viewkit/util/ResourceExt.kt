package com.cytavel.viewkit.util

import android.app.Application
import android.content.res.Resources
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
 * Resources.getSystem() only resolves framework resource ids; app ids passed here are not found.
 */
fun Int.getDimensionPixelSize2(): Int {
    return Resources.getSystem().getDimensionPixelSize(this)
}

fun Int.getScaledDimensionPixelSize(): Int {
    return DimensionUtils.scaleToInt(Resources.getSystem().getDimensionPixelSize(this))
}

fun Int.getScaledDimension(): Float {
    return DimensionUtils.scaleToFloat(Resources.getSystem().getDimension(this))
}

fun Int.getAdaptedDimensionPixelSize(): Int {
    return DimensionUtils.adaptToInt(Resources.getSystem().getDimensionPixelSize(this))
}

fun Int.getAdaptedDimension(): Float {
    return DimensionUtils.adaptToFloat(Resources.getSystem().getDimension(this))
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

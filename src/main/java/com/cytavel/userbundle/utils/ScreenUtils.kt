package com.cytavel.userbundle.utils

import android.content.Context

/** Screen size of the user module's share views. */
object ScreenUtils {
    /** The display's width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getDeviceWidth(context: Context): Int = getScreenWidth(context)
}

package com.cytavel.recommend.utils

import android.app.Application

/** The application the recommend component runs in (see [AppHolder]). */
object AppUtils {
    @JvmStatic
    fun getApplication(): Application = AppHolder.app
}

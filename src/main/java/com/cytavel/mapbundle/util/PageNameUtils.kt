package com.cytavel.mapbundle.util

import android.app.Activity

/**
 * The page id that location records are filed under: the screen's class name.
 */
object PageNameUtils {

    fun getPageName(activity: Activity): String = activity.javaClass.name
}

package com.cytavel.logger.env

import android.content.Context
import android.content.pm.ApplicationInfo

/** What the log set-up reads from the app's build. */
object EnvironmentReader {
    /** Whether the app was built debuggable. */
    fun isDebugable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}

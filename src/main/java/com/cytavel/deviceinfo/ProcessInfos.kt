package com.cytavel.deviceinfo

import android.app.ActivityManager
import android.content.Context

/**
 * The processes of this app that are running now (the platform lists only the caller's own);
 * null when the system does not answer.
 */
fun Context.getRunningAppProcessInfos(): List<ActivityManager.RunningAppProcessInfo>? {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
    return try {
        manager.runningAppProcesses
    } catch (e: SecurityException) {
        null
    }
}

package com.cytavel.userbundle.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the user lets this app post notifications (the system's per-app switch). */
object NotificationUtils {

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}

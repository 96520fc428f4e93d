package com.cytavel.startupprotect.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils2 {
    /**
     * "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    @JvmStatic
    fun formatTime(millis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(millis))
    }
}

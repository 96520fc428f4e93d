package com.cytavel.middle.securitycenter.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times in recording file names: local time to the second, digits only (yyyyMMddHHmmss). */
object TimeFormatter {
    fun format(timeMillis: Long): String =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(timeMillis))
}

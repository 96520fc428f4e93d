/*
 * Formats an epoch-millisecond time with the given SimpleDateFormat pattern under Locale.CHINA and
 * the default time zone, creating a new formatter on each call.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun formatDate(timeInMillis: Long,format:String): String {
        val dateFormat = SimpleDateFormat(format, Locale.CHINA)
        return dateFormat.format(Date(timeInMillis))
    }
}

package com.cytavel.httpdns.dbflow

import com.cytavel.httpdns.cache.CacheEntity
import com.raizlabs.android.dbflow.structure.BaseModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class DnsTable(
    var host: String? = null,
    var ipAddress: String? = null,
    var expiredTime: Long = 0,
    var isUseExpired: Boolean = false
) : BaseModel() {

    /**
     * Computed once from the constructor value; a later change to expiredTime needs
     * formatExpiredTime to keep it in sync.
     */
    var formattedExpiredTime : String = formatLong2Time(expiredTime, "MM-dd  HH:mm")

    constructor(entity: CacheEntity) : this(entity.host, entity.getIpAddress(),
        entity.expiredTime, entity.isUseExpired) {
    }


    fun formatExpiredTime() {
        formattedExpiredTime = formatLong2Time(expiredTime, "MM-dd  HH:mm")
    }

    private fun formatLong2Time(timeInMill: Long, format: String): String {
        // Formatted in the device's default time zone; the locale only affects how symbols are
        // written.
        return SimpleDateFormat(format, Locale.CHINA).format(Date(timeInMill))
    }
}

/*
 * DBFlow model for the table dns. Host is the primary key, and each row holds the IP, the expiry
 * timestamp and the expired-use flag, plus a readable expiry string stored in column
 * expiredTimeString.
 */
package com.cytavel.httpdns.dbflow

import com.cytavel.httpdns.cache.CacheEntity
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Table(database = DbConfig::class, name = "dns")
data class DnsTable(
    @PrimaryKey var host: String? = null,
    @Column var ipAddress: String? = null,
    @Column var expiredTime: Long = 0,
    @Column var isUseExpired: Boolean = false
) : BaseModel() {

    /**
     * Computed once from the constructor's expiredTime. Assigning expiredTime later leaves it
     * stale until formatExpiredTime runs.
     */
    @Column(name = "expiredTimeString")
    var formattedExpiredTime : String = formatLong2Time(expiredTime, "MM-dd  HH:mm")

    constructor(entity: CacheEntity) : this(entity.host, entity.getIpAddress(),
        entity.expiredTime, entity.isUseExpired) {
    }


    fun formatExpiredTime() {
        formattedExpiredTime = formatLong2Time(expiredTime, "MM-dd  HH:mm")
    }

    private fun formatLong2Time(timeInMill: Long, format: String): String {
        // The pattern drops the year and seconds, and the device's default time zone applies.
        return SimpleDateFormat(format, Locale.CHINA).format(Date(timeInMill))
    }
}

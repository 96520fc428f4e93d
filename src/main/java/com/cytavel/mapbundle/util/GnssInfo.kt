/*
 * Holds a mutable snapshot of GNSS satellites: a count and a list of Satellite records.
 * updateFromStatus refreshes both in place from an Android GnssStatus. constellationName turns
 * constellation constants into labels. toUbtInfo copies the snapshot into an immutable form for
 * logging.
 */
package com.cytavel.mapbundle.util

import android.location.GnssStatus
import android.os.Build

/**
 * GNSS 卫星信息
 */
class GnssInfo(
    var satelliteCount: Int = 0,
    val satellites: MutableList<Satellite> = mutableListOf()
) {
    /** 从系统返回的 GNSS Status 更新内部缓存 */
    fun updateFromStatus(status: GnssStatus) {
        // Any exception is swallowed, which leaves the list with whatever satellites were added
        // before the failure.
        try {
            // The GnssStatus getters need API 24 (N). Below N, satelliteCount keeps its previous
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.satelliteCount = status.satelliteCount
            }
            // 清空并填充
            satellites.clear()
            // The count is read after the update, so below N the loop adds that many zero-filled
            // placeholder satellites.
            val count = this.satelliteCount
            // A count of zero or less leaves the list empty.
            if (count > 0) {
                for (i in 0 until count) {
                    val prn: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) status.getSvid(i) else 0
                    val type: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) status.getConstellationType(i) else 0
                    val cN0: Float = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) status.getCn0DbHz(i) else 0f
                    val elevation: Float =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) status.getElevationDegrees(i) else 0f
                    val azimuth: Float =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) status.getAzimuthDegrees(i) else 0f
                    val userInFix: Boolean =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) status.usedInFix(i) else false
                    satellites.add(
                        Satellite(
                            prn = prn,
                            constellation = constellationName(type),
                            snr = cN0,
                            elevation = elevation,
                            azimuth = azimuth,
                            userInFix = userInFix
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {

        /**
         * Maps a constellation type to a label. For example, CONSTELLATION_BEIDOU gives "北斗", and
         * type 0, as used by the placeholders, gives "未知(0)".
         */
        fun constellationName(type: Int): String {
            return when (type) {
                GnssStatus.CONSTELLATION_GPS -> "GPS"
                GnssStatus.CONSTELLATION_SBAS -> "SBAS"
                GnssStatus.CONSTELLATION_GLONASS -> "GLONASS"
                GnssStatus.CONSTELLATION_QZSS -> "QZSS"
                GnssStatus.CONSTELLATION_BEIDOU -> "北斗"
                GnssStatus.CONSTELLATION_GALILEO -> "伽利略"
                // The literal 7 is matched directly rather than through a named constant.
                7 -> "IRNSS"
                else -> "未知($type)"
            }
        }
    }
}

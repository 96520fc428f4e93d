/*
 * Copies a GnssInfo into a GnssInfoForUbt, mapping each Satellite field by field to a new
 * SatelliteUbt list.
 */
package com.cytavel.mapbundle.util

// 扩展函数：转为 UBT 简易信息
fun GnssInfo.toUbtInfo(): GnssInfoForUbt {
    return GnssInfoForUbt(
        satelliteCount = this.satelliteCount,
        satellites = this.satellites.map {
            SatelliteUbt(it.prn, it.constellation, it.snr, it.elevation, it.azimuth, it.userInFix)
        }
    )
}

/*
 * Extends android.location.Location with data from AMapLocation: location type, GPS accuracy,
 * trust level, scenario, error code and message, and reverse-geocoded address data. Both
 * constructors copy the base Location first. For an AMapLocation, fromAMapLocation then rewrites
 * the position fields and maps AMap integer codes to this class's enums and error constants
 * through the companion functions. It also builds the HLRevGeoInfo that the address getters read.
 * For any other Location, the extra fields keep their defaults and only the mock flag is copied,
 * into this class's own field.
 */
package com.cytavel.map.location

import android.location.Location

import com.amap.api.location.AMapLocation

class HLLocation : Location {

    /**
     * This constructor is chosen when the argument's static type is Location. The runtime check
     * still sends an AMapLocation through fromAMapLocation, so AMap input ends in the same state
     * whichever constructor is used.
     */
    constructor(l: Location) : super(l) {
        if (l is AMapLocation) {
            fromAMapLocation(l)
        } else {
            mIsMock = l.isFromMockProvider
        }
    }

    constructor(l: AMapLocation) : super(l) {
        fromAMapLocation(l)
    }

    private fun fromAMapLocation(l: AMapLocation) {
        latitude = l.latitude
        longitude = l.longitude
        altitude = l.altitude
        bearing = l.bearing
        setSpeed(l.speed)
        accuracy = l.accuracy
        provider = l.provider
        mIsMock = l.isMock

        // Each code goes through a companion mapper. A value with no branch falls back to an
        // UNKNOWN enum, to TRUSTED_LEVEL_HIGH, or to the raw code for errors.
        locationType = toLocationType(l.locationType)
        gpsAccuracyStatus = toGpsAccuracyStatus(l.gpsAccuracyStatus)
        trustedLevel = toTrustedLevel(l.trustedLevel)
        conScenario = l.conScenario
        errorCode = toErrorCode(l.errorCode)
        errorInfo = l.errorInfo
        initReverseGeoInfo(l)
    }

    private fun initReverseGeoInfo(l: AMapLocation) {
        val latitude = l.latitude
        val longitude = l.longitude
        val country = l.country ?: ""
        val address = l.address ?: ""
        val province = l.province ?: ""
        val city = l.city ?: ""
        val cityCode = l.cityCode ?: ""
        val adCode = l.adCode ?: ""
        val district = l.district ?: ""
        val street = l.street ?: ""
        val streetNum = l.streetNum ?: ""
        val poiName = l.poiName ?: ""
        val aoiName = l.aoiName ?: ""
        val description = l.description ?: ""
        // Every null string has become an empty one, so HLRevGeoInfo gets no nulls from here. The
        // arguments are positional, so their order (district before cityCode) must match
        // HLRevGeoInfo's parameter list.
        revGeoInfo = HLRevGeoInfo(latitude, longitude, country, address, province, city, district, cityCode, adCode, poiName, street, streetNum, aoiName, description)
    }

    enum class GpsAccuracyStatus {
        GPS_ACCURACY_UNKNOWN,
        GPS_ACCURACY_GOOD,
        GPS_ACCURACY_BAD
    }

    enum class LocationType {
        LOCATION_TYPE_UNKNOWN,
        LOCATION_TYPE_CELL,
        LOCATION_TYPE_COARSE_LOCATION,
        LOCATION_TYPE_FIX_CACHE,
        LOCATION_TYPE_GPS,
        LOCATION_TYPE_LAST_LOCATION_CACHE,
        LOCATION_TYPE_OFFLINE,
        LOCATION_TYPE_SAME_REQ,
        LOCATION_TYPE_WIFI
    }

    enum class TrustedLevel {
        TRUSTED_LEVEL_BAD,
        TRUSTED_LEVEL_LOW,
        TRUSTED_LEVEL_NORMAL,
        TRUSTED_LEVEL_HIGH
    }

    /**
     * Property initializers run right after the super call and before either constructor body. So
     * the constructors' assignments replace these defaults, and this also holds for mIsMock, which
     * is declared further down.
     */
    var locationType = LocationType.LOCATION_TYPE_UNKNOWN
    /**
     * 获取GPS的当前状态
     */
    var gpsAccuracyStatus = GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
    /**
     * Defaults to the highest level, which is also what toTrustedLevel returns for any code it
     * does not list.
     */
    var trustedLevel = TrustedLevel.TRUSTED_LEVEL_HIGH
    var conScenario = 0
    var errorCode = 0
    var errorInfo = ""
    /**
     * A non-AMap source keeps this default instance, so the getters below return its values.
     */
    var revGeoInfo = HLRevGeoInfo()

    fun getCountry() = revGeoInfo.country
    fun getAddress() = revGeoInfo.address
    fun getProvince() = revGeoInfo.province
    fun getCity() = revGeoInfo.city
    fun getDistrict() = revGeoInfo.district
    fun getCityCode() = revGeoInfo.cityCode
    fun getAdCode() = revGeoInfo.adCode
    fun getPoiName() = revGeoInfo.poiName
    fun getStreet() = revGeoInfo.street
    fun getStreetNum() = revGeoInfo.streetNum
    fun getAoiName() = revGeoInfo.aoiName
    fun getDescription() = revGeoInfo.description


    private var mIsMock = false
    override fun isMock(): Boolean {
        return mIsMock
    }

    override fun setMock(mock: Boolean) {
        mIsMock = mock
    }

    override fun toString(): String {
        return ("HLLocation["
                + super.toString() + ", "
                + revGeoInfo + ", "
                + "gpsAccuracy=" + gpsAccuracyStatus + ", "
                + "locationType=" + locationType + ", "
                + "trustedLevel=" + trustedLevel + ", "
                + "conScenario=" + conScenario + ", "
                + "errorCode=" + errorCode + ", "
                + "errorInfo=" + errorInfo + "]")
    }

    companion object {
        const val ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14

        const val ERROR_CODE_NULL_LOCATION_RESULT = -1
        const val ERROR_CODE_NULL_APP_CONTEXT = -3
        const val ERROR_CODE_INVALID_PARAMETER = 1
        const val ERROR_CODE_FAILURE_WIFI_INFO = 2
        const val ERROR_CODE_FAILURE_LOCATION_PARAMETER = 3
        const val ERROR_CODE_FAILURE_CONNECTION = 4
        const val ERROR_CODE_FAILURE_PARSER = 5
        const val ERROR_CODE_FAILURE_LOCATION = 6
        const val ERROR_CODE_FAILURE_AUTH = 7
        const val ERROR_CODE_UNKNOWN = 8
        const val ERROR_CODE_FAILURE_INIT = 9
        const val ERROR_CODE_SERVICE_FAIL = 10
        const val ERROR_CODE_FAILURE_CELL = 11
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12
        const val ERROR_CODE_FAILURE_NOWIFIANDAP = 13
        const val ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15
        const val ERROR_CODE_AIRPLANEMODE_WIFIOFF = 18
        const val ERROR_CODE_NOCGI_WIFIOFF = 19
        const val ERROR_CODE_FAILURE_COARSE_LOCATION = 20
        const val ERROR_CODE_NO_COMPENSATION_CACHE = 33

        // Maps the AMap location type code
        fun toLocationType(i: Int): LocationType {
            // Example: 11 gives LOCATION_TYPE_COARSE_LOCATION. Codes with no branch, such as 3 or
            // 7, give LOCATION_TYPE_UNKNOWN.
            return when (i) {
                1 -> LocationType.LOCATION_TYPE_GPS
                4 -> LocationType.LOCATION_TYPE_FIX_CACHE
                5 -> LocationType.LOCATION_TYPE_WIFI
                6 -> LocationType.LOCATION_TYPE_CELL
                8 -> LocationType.LOCATION_TYPE_OFFLINE
                9 -> LocationType.LOCATION_TYPE_LAST_LOCATION_CACHE
                2 -> LocationType.LOCATION_TYPE_SAME_REQ
                11 -> LocationType.LOCATION_TYPE_COARSE_LOCATION
                else -> LocationType.LOCATION_TYPE_UNKNOWN
            }
        }

        /**
         * Example: 1 gives GPS_ACCURACY_GOOD, 0 gives GPS_ACCURACY_BAD, and -1 or 2 give
         * GPS_ACCURACY_UNKNOWN.
         */
        fun toGpsAccuracyStatus(i: Int) =
                when (i) {
                    1 -> GpsAccuracyStatus.GPS_ACCURACY_GOOD
                    0 -> GpsAccuracyStatus.GPS_ACCURACY_BAD
                    else -> GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
                }

        /**
         * Example: 3 gives TRUSTED_LEVEL_LOW, while 1, 0 or any value outside 2..4 gives
         * TRUSTED_LEVEL_HIGH.
         */
        fun toTrustedLevel(i: Int) =
                when (i) {
                    2 -> TrustedLevel.TRUSTED_LEVEL_NORMAL
                    3 -> TrustedLevel.TRUSTED_LEVEL_LOW
                    4 -> TrustedLevel.TRUSTED_LEVEL_BAD
                    else -> TrustedLevel.TRUSTED_LEVEL_HIGH
                }

        /**
         * -4 maps to 9, and -2 and -999 both map to 12. -1 and -3 map to constants of the same
         * value. Every other code, such as 4 or 14, is returned unchanged.
         */
        fun toErrorCode(i: Int): Int {
            when (i) {
                -1 -> return ERROR_CODE_NULL_LOCATION_RESULT // 定位结果为空
                -3 -> return ERROR_CODE_NULL_APP_CONTEXT //没有传入合法的app context
                -4 -> return ERROR_CODE_FAILURE_INIT
                -999, -2 -> return ERROR_CODE_FAILURE_LOCATION_PERMISSION //缺少权限
                else -> return i
            }

        }

    }
}

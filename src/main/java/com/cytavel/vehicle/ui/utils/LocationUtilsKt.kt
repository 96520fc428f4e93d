/*
 * Reads city and administrative-division codes from the LocationManager singleton, preferring
 * cityCode2 and adCode2 and falling back to the regeo values when those are null or empty.
 */
package com.cytavel.vehicle.ui.utils

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

//城市代码
fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().cityCode2
    if (TextUtils.isEmpty(cityCode))
        cityCode = LocationManager.getInstance().regeoCityCode

    return cityCode
}

//行政区划代码
fun getAdCode(): String {
    var adCode = LocationManager.getInstance().adCode2
    if (TextUtils.isEmpty(adCode))
        adCode = LocationManager.getInstance().regeoAdCode
    return adCode
}

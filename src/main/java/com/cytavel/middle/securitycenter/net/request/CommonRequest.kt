/*
 * Top-level getters that resolve the current city and district codes from LocationManager again on
 * every read.
 */
package com.cytavel.middle.securitycenter.net.request

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager

val cityCode: String
    get() {
        var cityCode = LocationManager.getInstance().cityCode2
        // A null or empty primary code falls back to the regeo code, which is returned without
        // being checked in turn.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = LocationManager.getInstance().regeoCityCode
        }
        return cityCode
    }

val adCode: String
    get() {
        var adCode = LocationManager.getInstance().adCode2
        if (TextUtils.isEmpty(adCode)) {
            adCode = LocationManager.getInstance().regeoAdCode
        }
        return adCode
    }

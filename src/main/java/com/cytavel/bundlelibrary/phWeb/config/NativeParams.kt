/*
 * Helpers for a web container's URLs and native values. appendParams adds query pairs to a URL,
 * and stripQuery cuts a URL down to the part before its query. getNativeValue maps each
 * "__native__/" key constant to a value read from the account, the location or the app info,
 * paired with a flag telling whether a value was found.
 */
@file:JvmName("NativeParams")

package com.cytavel.bundlelibrary.phWeb.config

import android.text.TextUtils
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger2
import org.json.JSONObject

const val TOKEN_KEY = "__native__/token"
const val TICKET_KEY = "__native__/ticket"
const val VERSION_KEY = "__native__/version"
const val SYSTEM_CODE_KEY = "__native__/systemCode"
const val AD_CODE_KEY = "__native__/adCode"
const val CITY_CODE_KEY = "__native__/cityCode"
const val LONGITUDE_KEY = "__native__/longitude"
const val LATITUDE_KEY = "__native__/latitude"

fun appendParams(url: String, params: List<Pair<String, String>>): String {
    if (params.isEmpty()) return url
    // A URL that already holds '?' gets its new pairs after '&'; otherwise the first pair opens
    // the query with '?'.
    val base = if (url.contains("?")) "&" else "?"
    val stringBuilder = StringBuilder()
    stringBuilder.append(url)
    stringBuilder.append(base)
    params.forEach { (key, value) ->
        val last = stringBuilder[stringBuilder.length - 1]
        val separator = if (last == '?' || last == '&') key else "&$key"
        stringBuilder.append(separator).append("=").append(value)
    }
    return stringBuilder.toString()
}

// Trims spaces and control characters, then drops everything from the first '?'
fun stripQuery(strURL: String): String {
    val clean = strURL.trim { it <= ' ' }
    // Kotlin's split keeps empty pieces, so element 0 exists even for empty or '?'-led input and
    // is then "".
    val array = "[?]".toRegex().split(clean, limit = 0)
    return array[0]
}

fun getNativeValue(context: android.content.Context, nativeKey: String): Pair<String, Boolean> {
    return when (nativeKey) {
        TOKEN_KEY -> {
            val token = AccountManager.getInstance().getUserInfo().getToken()
            if (token.isNullOrEmpty()) Pair("", false) else Pair(token, true)
        }
        TICKET_KEY -> {
            var ticket = ""
            val accountInfo = AccountManager.getInstance().getUserInfo().getSessionJson()
            if (TextUtils.isEmpty(accountInfo)) {
                // An empty session still counts as found, with an empty ticket; session text that
                // is not a JSON object makes JSONObject throw out of this function.
                Pair(ticket, true)
            } else {
                val jsonObject = JSONObject(accountInfo)
                ticket = jsonObject.optString("ticket")
                Pair(ticket, true)
            }
        }
        VERSION_KEY -> Pair(AppInfoUtils.getVersionName(context), true)
        SYSTEM_CODE_KEY -> Pair("62", true)
        AD_CODE_KEY -> Pair(LocationManager.getInstance().getAdCode2(), true)
        CITY_CODE_KEY -> Pair(LocationManager.getInstance().getCityCode2(), true)
        LONGITUDE_KEY -> Pair(LocationManager.getInstance().getLatLng().longitude.toString(), true)
        LATITUDE_KEY -> Pair(LocationManager.getInstance().getLatLng().latitude.toString(), true)
        else -> {
            Logger2.e("paramDataTransform", "can not find native key")
            Pair("", false)
        }
    }
}

/*
 * Turns a JSON response string into InitClientDataNew. org.json reads the "data" object, and Gson
 * decodes the nested client and version objects from their string form.
 */
package com.cytavel.atlas.business.splash.model.api

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.atlas.business.splash.model.entity.InitClientDataNew
import com.cytavel.atlas.business.splash.model.entity.InitClientResultNew
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.logger.Logger2
import org.json.JSONException
import org.json.JSONObject

object ClientHelper {

    const val INIT_CACHE = "InitClientDataNew"

    /**
     * Returns null when the input is not valid JSON or has no "data" object.
     */
    fun parser(jsonString: String?): InitClientDataNew? {
        try {
            Logger2.log("AppLifecycleCallback", "startParser:${jsonString}")
            val jObject = JSONObject(jsonString)
            val data = jObject.getJSONObject("data")
            // optString yields an empty string when the key is absent, and that string is passed
            // to Gson as is.
            val clientInfoNew = data.optString("clientInfoNew")
            val cacheInitData = InitClientDataNew()
            cacheInitData.clientInfoNew = GsonUtils.fromJson(clientInfoNew, InitClientResultNew::class.java)
            cacheInitData.versionInfo = GsonUtils.fromJson(data.optString("versionInfo"), Model::class.java)
            // When the flag is absent, showLiveCircle defaults to true.
            cacheInitData.showLiveCircle = data.optBoolean("showLiveCircle", true)
            return cacheInitData
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached only after a JSONException, because the success path returns earlier.
        Logger2.log("AppLifecycleCallback", "endParser")
        return null
    }
}

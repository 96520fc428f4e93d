/*
 * Converts exception-info lists to and from JSON array strings in the form ExceptionInfoCache
 * stores. Each record becomes an object with experimentId and, when set, currentTime and
 * appVersion. Errors are caught and reported through UbtTracker rather than thrown. Parsing then
 * returns the records read so far, and serializing returns an empty string.
 */
package com.cytavel.abtest.core.cache

import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import org.json.JSONArray
import org.json.JSONObject

internal object ExceptionInfoJson {

    @JvmStatic
    fun parseExceptionInfos(data: String): MutableList<AbExceptionInfo> {
        val experiments = ArrayList<AbExceptionInfo>()
        try {
            // An empty string is what toJson produces for an empty list, so it reads back as no
            // records.
            if (data.isEmpty()) {
                return experiments
            }
            val jsonArray = JSONArray(data)
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val info = AbExceptionInfo()
                    // Absent keys leave the field at whatever value AbExceptionInfo's constructor
                    // gives it.
                    if (jsonObject.has("experimentId")) {
                        info.experimentId = jsonObject.getString("experimentId")
                    }
                    if (jsonObject.has("currentTime")) {
                        info.currentTime = jsonObject.getLong("currentTime")
                    }
                    if (jsonObject.has("appVersion")) {
                        info.appVersion = jsonObject.getString("appVersion")
                    }
                    // A malformed element ends the loop through the catch below, and the records
                    // added before it are still returned.
                    experiments.add(info)
                }
            }
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("parse: ${e.message}", "ab_exception_info"))
        }
        return experiments
    }

    @JvmStatic
    fun toJson(list: List<AbExceptionInfo>): String {
        try {
            // An empty list gives an empty string rather than "[]"; parseExceptionInfos accepts
            // both as no records.
            if (list.isEmpty()) {
                return ""
            }
            val jsonArray = JSONArray()
            for (experimentInfo in list) {
                val jsonObject = JSONObject()
                jsonObject.put("experimentId", experimentInfo.experimentId)
                // currentTime and appVersion are written only when non-null, so
                // parseExceptionInfos sees them as absent keys.
                experimentInfo.currentTime?.let {
                    jsonObject.put("currentTime", experimentInfo.currentTime)
                }
                experimentInfo.appVersion?.let {
                    jsonObject.put("appVersion", experimentInfo.appVersion)
                }
                jsonArray.put(jsonObject)
            }
            return jsonArray.toString()
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("toJson: ${e.message}", "ab_exception_info"))
        }
        return ""
    }

    /**
     * Same shape as toJson but never writes currentTime, and a null list also gives an empty
     * string; one record with id "A" and version "1.0" yields an array such as
     * [{"experimentId":"A","appVersion":"1.0"}].
     */
    @JvmStatic
    fun toJsonWithoutTime(list: List<AbExceptionInfo>?): String {
        try {
            if (list.isNullOrEmpty()) {
                return ""
            }
            val jsonArray = JSONArray()
            for (experimentInfo in list) {
                val jsonObject = JSONObject()
                jsonObject.put("experimentId", experimentInfo.experimentId)
                experimentInfo.appVersion?.let {
                    jsonObject.put("appVersion", experimentInfo.appVersion)
                }
                jsonArray.put(jsonObject)
            }
            return jsonArray.toString()
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("toJsonNoTime: ${e.message}", "ab_exception_info"))
        }
        return ""
    }

}

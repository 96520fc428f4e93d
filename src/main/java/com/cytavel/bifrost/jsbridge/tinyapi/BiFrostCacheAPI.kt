/*
 * Implements the tiny-app storage actions set, get, remove, clear and getInfo on top of one
 * SharedPreferences file. Each tiny app's data is kept as a single JSON object string stored under
 * its app id. doAction dispatches on the "action" parameter, validates input, calls one private
 * helper and answers through the callback with a success flag and a message. Every read goes
 * through getTinyAppMap, which parses the stored JSON into a HashMap. Set and remove change that
 * map and write the whole object back, so each write rewrites the app's entire storage.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * 小程序storage缓存，按小程序id存放在sp中
 */
class BiFrostCacheAPI : BaseBiFrostPlugin() {

    companion object {
        /**
         * api name
         */
        const val STORAGE_API_KEY  = "storage"

        /**
         * action
         */
        const val STORAGE_TYPE_KEY_SET  = "set"
        const val STORAGE_TYPE_KEY_GET  = "get"
        const val STORAGE_TYPE_KEY_CLEAR  = "clear"
        const val STORAGE_TYPE_KEY_REMOVE  = "remove"
        const val STORAGE_TYPE_KEY_GET_INFO  = "getInfo"

        /**
         * Byte cap for one set value: 100 * 1024 = 102400 bytes of the encoded string, not
         * characters.
         */
        const val  STORAGE_TYPE_KEY_LIMIT_SIZE = 100 * 1024

        /**
         * The same cap in KB, used only in the text of the over-limit message.
         */
        const val  STORAGE_TYPE_KEY_LIMIT_SIZE_KB = 100
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }


    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // A missing or non-string action is null here, so it falls to the else branch and is
        // reported as unsupported.
        val action = params["action"] as? String
        when (action) {
            STORAGE_TYPE_KEY_SET -> {
                val key = params["key"] as? String
                val data = params["data"] as? String
                val result = JSONObject()
                // Checks run in the order null, empty, size. Each failure returns early with its
                // own message, and nothing is written.
                if (key == null || data == null) {
                    result["success"] = false
                    result["message"] = "参数错误"
                    callback(result)
                    return
                }
                // Rejecting empty data means no stored value is ever empty, so an empty string
                // from get can only mean the key is absent.
                if (data.isEmpty()) {
                    result["success"] = false
                    result["message"] = "数据不能为空"
                    callback(result)
                    return
                }
                if (overSizeData(data)) {
                    result["success"] = false
                    result["message"] = "数据超过限制$STORAGE_TYPE_KEY_LIMIT_SIZE_KB"
                    callback(result)
                    return
                }
                // tinyAppId is asserted non-null in every storage branch, so a null id throws
                // instead of producing a callback.
                setStorage(context, tinyAppId!!, key,  data)
                result["success"] = true
                result["message"] = "保存成功"
                callback(result)
            }

            STORAGE_TYPE_KEY_GET -> {
                // Unlike set, key is a hard cast, so a missing or non-string key throws rather
                // than returning an error result.
                val key = params["key"] as String
                val storage = getStorage(context, tinyAppId!!, key)
                val result = JSONObject()
                result["success"] = true
                result["message"] = "获取成功"
                // A missing key gives data "" while success stays true.
                result["data"] = storage
                callback(result)
            }

            STORAGE_TYPE_KEY_CLEAR -> {
                clearStorage(context, tinyAppId!!)
                val result = JSONObject()
                result["success"] = true
                result["message"] = "清除成功"
                callback(result)
            }

            STORAGE_TYPE_KEY_REMOVE -> {
                val key = params["key"] as String
                val remove = removeStorage(context, tinyAppId!!, key)
                val result = JSONObject()
                result["success"] = remove
                // success is false only when the key was not in the app's map.
                result["message"] = if (remove) "删除成功" else "删除失败，当前key不存在"
                callback(result)
            }

            STORAGE_TYPE_KEY_GET_INFO -> {
                val result = JSONObject()
                // The helper writes keys, currentSize and limitSize into result before the flags
                // are added.
                getStorageInfo(context, tinyAppId!!, result)
                result["success"] = true
                result["message"] = "获取信息成功"
                callback(result)
            }

            else -> {
                val result = JSONObject()
                result["success"] = false
                result["message"] = "不支持的action"
                callback(result)
            }
        }
    }

    private fun overSizeData(data: String?): Boolean {
        // toByteArray encodes as UTF-8, so 40000 Chinese characters become 120000 bytes and exceed
        // the 102400 cap, even though 40000 characters is well below it.
        val bytes = data!!.toByteArray()
        return bytes.size > STORAGE_TYPE_KEY_LIMIT_SIZE
    }
    private fun getSP(activity: Context): SharedPreferences {
        // Every tiny app shares this one private file, and apps are kept apart only by using the
        // app id as the entry key.
        return activity.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }
    /**
     * 设置缓存
     */
    private fun setStorage(activity: Context, appId: String, key: String,  data: String) {
        val sp = getSP(activity)
        val tinyAppMap = getTinyAppMap(activity, appId)
        tinyAppMap[key] = data
        val string = JSONObject.toJSONString(tinyAppMap)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later get in this process sees the new value.
        sp.edit().putString(appId, string).apply()
    }

    /**
     * 删掉对于key的指定的数据
     * @param activity 上下文
     */
    private fun removeStorage(activity: Context, appId: String, key: String) : Boolean {
        val sp = getSP(activity)
        val tinyAppMap = getTinyAppMap(activity, appId)

        // A key that is not present causes no write and returns false.
        if (tinyAppMap.containsKey(key)) {
            tinyAppMap.remove(key)
            sp.edit().putString(appId, JSONObject.toJSONString(tinyAppMap)).apply()
            return true
        }

        return false
    }

    /**
     * 清空
     */
    private fun clearStorage(activity: Context, appId: String) {
        val sp = getSP(activity)
        // Writes an empty string instead of removing the entry. getTinyAppMap reads an empty value
        // as an empty map, so later reads find no keys.
        sp.edit().putString(appId, "").apply()
    }

    /**
     * 获取缓存数据
     */
    private fun getStorage(activity: Context, appId: String, key: String): String {
        val tinyMap : HashMap<String, String> = getTinyAppMap(activity, appId)
        return tinyMap[key] ?: ""
    }

    private fun getStorageInfo(context: Context, appId: String, result: JSONObject) {
        val tinyAppMap = getTinyAppMap(context, appId)
        // keys is the set's toString, for example "[a, b]", not a JSON array.
        result["keys"] = tinyAppMap.keys.toString()
        var totalData = ""
        // Only the values are summed; keys and JSON overhead are not counted.
        for (key in tinyAppMap.keys) {
            totalData += tinyAppMap[key]
        }
        val bytes: ByteArray = totalData.toByteArray()
        // For example, 1536 bytes / 1024.0 = 1.5, formatted as "1.50KB".
        val value: Double = bytes.size / 1024.0
        val format = String.format("%.2f", value)
        result["currentSize"] =  "${format}KB"
        result["limitSize"] = 100
    }

    private fun getTinyAppMap(activity: Context, appId: String): HashMap<String, String> {
        val sp = getSP(activity)
        val string = sp.getString(appId, "")
        // A null value (never set) and an empty value (cleared) both give an empty map.
        if (TextUtils.isEmpty(string)) {
            return HashMap()
        } else {
            val jsonObject = JSONObject.parseObject(string)
            return jsonObjToMap(jsonObject)
        }
    }

    private fun jsonObjToMap(json: JSONObject): HashMap<String, String> {
        val map = HashMap<String, String>()
        val jsonInnerMap = json.getInnerMap()
        for (key in jsonInnerMap.keys) {
            val any = jsonInnerMap[key]
            // Each value must be a String. setStorage only stores strings, and a value of any
            // other type makes this cast throw.
            map[key] = any as String
        }
        return map
    }

}

/*
 * Exposes page-control and key-value storage calls to H5 pages through the hybrid bridge. Each
 * annotated method parses the JSON in jsCallProto.model and acts on the hosting activity or
 * webView. It answers with callbackOk on success, or with callbackFail plus traceException when
 * anything throws. Navigation calls copy the optional "params" object into a Bundle of strings
 * before launching. Storage calls share one SharedPreferences file in which the whole map lives as
 * a single fastjson string under WEB_H5_STORAGE_PREFIX, so every write reads that map, changes it
 * and stores it back.
 */
package com.cytavel.bifrost.jsbridge.hybrid

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.router.SchemeRouter
import org.json.JSONObject

@HybridService(name = "context")
class HybridContextService : BaseHybridService() {
    /**
     * JS调用关闭当前H5页面
     */
    @HybridMethod
    fun platformFinish(jsCallProto: JsCallProto) {
        try {
            // If activity is null nothing is finished, yet the call still reports success.
            activity?.run { finish() }
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformFinish")
        }
    }

    /**
     * JS调用启动H5应用
     */
    @HybridMethod
    fun platformStartH5App(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            // optString yields "" when "appId" is absent, so the launch still runs, with an empty
            // id.
            val appId = json.optString("appId")
            val params = json.optJSONObject("params")
            val bundle = Bundle()
            params?.apply {
                // Each params value goes in via optString, so numbers or booleans arrive in their
                // string form; e.g. {"id":5} becomes the Bundle entry "id" -> "5".
                keys().forEach {
                    bundle.putString(it, optString(it))
                }
            }
            webView.startH5App(appId, bundle)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5App")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * JS调用打开H5链接
     */
    @HybridMethod
    fun platformStartH5Url(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val url = json.optString("url")
            val params = json.optJSONObject("params")
            val bundle = Bundle()
            params?.apply {
                keys().forEach {
                    bundle.putString(it, optString(it))
                }
            }
            webView.startH5Url(url, bundle)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)

        }
    }

    @HybridMethod
    fun platformStartOriginWebView(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val url = json.optString("url")
            val params = json.optJSONObject("params")
            val bundle = Bundle()
            params?.apply {
                keys().forEach {
                    bundle.putString(it, optString(it))
                }
            }
            val intent = Intent()
            // The url is set after params are copied, so it overrides any "url" key that params
            // carried.
            bundle.putString("url", SchemeRouter.normalizeUrl(url))
            intent.putExtras(bundle)
            intent.setClass(activity, WebActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * JS调用返回上一级
     */
    @HybridMethod
    fun platformGoBack(jsCallProto: JsCallProto) {
        try {
            webView.goBack()
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformGoBack")
        }
    }

    /**
     * Preference key under which the whole H5 storage map is saved as one JSON string.
     */
    private val WEB_H5_STORAGE_PREFIX = "cytavel_h5"

    @HybridMethod
    fun setData(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val params = json.optJSONObject("params")
            // Missing "key" or "value" fields are stored as empty strings rather than rejected.
            setStorage(activity, WEB_H5_STORAGE_PREFIX, json.optString("key"), json.optString("value"))
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:setData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }

    }

    @HybridMethod
    fun getData(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val params = json.optJSONObject("params")
            val data = getStorage(activity, WEB_H5_STORAGE_PREFIX, json.optString("key"))
            // A missing key yields "" from getStorage, so JS gets the same result for an absent
            // key as for a stored empty string.
            jsCallbackHandler.callbackOk(data, jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:getData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun removeData(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val params = json.optJSONObject("params")
            removeStorage(activity, WEB_H5_STORAGE_PREFIX, json.optString("key"))
            // The true/false result of removeStorage is dropped; the call reports success whether
            // or not the key existed.
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:removeData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    private fun getSP(context: Context): SharedPreferences {
        // All storage calls read and write this one private preferences file.
        return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }

    /**
     * 存储操作
     * @param id h5应用唯一标识
     * @param key 存储的键
     * @param data 存储的数据String value,可以存入json类型的string
     */
    private fun setStorage(context: Context, id: String, key: String, data: String) {
        val sp = getSP(context)
        // Read-modify-write of the whole map: e.g. stored {"b":"2"} plus key "a" and data "1" is
        // saved back as {"a":"1","b":"2"}, with key order following the HashMap. apply() writes to
        // disk asynchronously, but later reads through the same SharedPreferences see the new
        // value at once.
        val map = getTinyAppMap(context, id)
        map[key] = data
        sp.edit().putString(id, com.alibaba.fastjson.JSONObject.toJSONString(map)).apply()
    }

    private fun removeStorage(context: Context, id: String, key: String): Boolean {
        val sp = getSP(context)
        val map = getTinyAppMap(context, id)
        // The map is written back only when the key existed, so removing an absent key leaves
        // storage untouched and returns false.
        if (map.containsKey(key)) {
            map.remove(key)
            sp.edit().putString(id, com.alibaba.fastjson.JSONObject.toJSONString(map)).apply()
            return true
        }
        return false
    }

    private fun clearStorage(context: Context, id: String) {
        val sp = getSP(context)
        // getTinyAppMap reads an empty string back as an empty map, so this drops every key under
        // id.
        sp.edit().putString(id, "").apply()
    }

    private fun getStorage(context: Context, id: String, key: String): String {
        val map = getTinyAppMap(context, id)
        return map[key] ?: ""
    }

    private fun getTinyAppMap(context: Context, id: String): HashMap<String, String> {
        val sp = getSP(context)
        val mapString = sp.getString(id, "")
        // A missing preference or an empty string gives a fresh empty map instead of a parse.
        if (TextUtils.isEmpty(mapString)) {
            return hashMapOf()
        }
        val obj = com.alibaba.fastjson.JSONObject.parseObject(mapString)
        return obj.jsonObjToMap()
    }


    private fun com.alibaba.fastjson.JSONObject.jsonObjToMap(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        innerMap.keys.forEach {
            // Each value is cast to String. setStorage only ever puts strings, but any other value
            // type throws ClassCastException, which reaches the calling method's catch and sends
            // callbackFail.
            map[it] = innerMap[it] as String
        }
        return map
    }
}

/*
 * Defines what a bridge call can read and do: its Android context and activity, its JSON params
 * and positional arguments, and whether the script supplied a given function. It can also answer
 * through success, error or named-method callbacks and post work to run later.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.content.Context
import org.json.JSONObject

/**
 * 桥接调用的参数、上下文与 JS 回调
 */
interface ProtoBase {
    fun getContext(): Context?
    fun getActivity(): Activity?

    fun getParams(): JSONObject?

    fun getObjectArg(index: Int): JSONObject?
    fun getIntArg(index: Int): Int?
    fun getBoolArg(index: Int): Boolean?
    fun getStringArg(key: String): String?
    fun getString(index: Int): String?
    fun getStringOrEmpty(key: String): String
    fun getStringParam(key: String): String?
    fun getBoolParam(key: String): Boolean?
    fun getIntParam(key: String): Int?

    fun hasFunc(name: String): Boolean

    fun callSuccess(data: JSONObject?)
    fun callError(code: Int, msg: String, data: JSONObject? = null)
    fun callMethod(methodName: String, data: JSONObject?)

    fun post(runnable: Runnable)

    fun isReleased(): Boolean
}

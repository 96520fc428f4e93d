/*
 * Declares the contract for Kotlin-side access to a JS object: liveness checks, chained setters
 * keyed by property name, typed getters, calling JS functions by name, and conversion to JSON or
 * maps.
 */
package com.cytavel.magiccube.v2.js.bridge

import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONObject

interface ScriptObject {

    fun getJsObject(): JSObject

    fun getJsContext(): JSContext

    fun isReleased(): Boolean

    fun isUndefined(): Boolean

    fun isNull(): Boolean

    /**
     * Setters return the object itself so several properties can be set in one chained expression.
     */
    fun setInt(key: String, value: Int): ScriptObject

    fun setDouble(key: String, value: Double): ScriptObject

    fun setString(key: String, value: String): ScriptObject

    fun setValue(key: String, value: JSValue): ScriptObject

    /**
     * setObject and invokeFunction take the concrete Impl classes, so callers must pass
     * ScriptObjectImpl and ScriptArrayImpl instances.
     */
    fun setObject(key: String, value: ScriptObjectImpl): ScriptObject

    fun setMap(key: String, value: Map<String, Any?>?): ScriptObject

    fun invokeFunction(name: String, args: ScriptArrayImpl?)

    fun hasFunction(key: String): Boolean

    fun postToEventQueue(runnable: Runnable)

    fun toJson(): JSONObject

    /**
     * Nullable getters let an implementation report a released context as null, as
     * ScriptObjectImpl does.
     */
    fun getString(key: String): String?

    fun getBoolean(key: String): Boolean?

    fun getInteger(key: String): Int?

    fun getMap(key: String): HashMap<String, Any?>?

    fun getObject(key: String): ScriptObject?

    fun getArray(key: String): JSArgs?

    fun toMap(): HashMap<String, Any?>?
}

/*
 * Wraps a QuickJS object so Kotlin code can set and read its properties, install Kotlin functions
 * that JS can call, invoke JS functions by name and convert the object to JSON or maps. The engine
 * object is chosen once in init, either by adopting a given object or by creating one, optionally
 * from a JSONObject. All later calls read and write that object in place. Most methods first check
 * whether the object's context is released and then return a neutral value or do nothing. Values
 * crossing the boundary go through JsValueConverter, and nested objects and arrays come back
 * wrapped again as ScriptObjectImpl and ScriptArrayImpl.
 */
package com.cytavel.magiccube.v2.js.bridge

import com.cytavel.magiccube.v2.js.JsValueConverter
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.quickjs.JavaCallback
import com.quickjs.JavaVoidCallback
import org.json.JSONObject

open class ScriptObjectImpl(
    private val context: JSContext,
    jsonObj: JSONObject? = null,
    obj: JSObject? = null
) : ScriptObject {

    /**
     * Set once in init; getRawObject and getJsObject both hand out this same instance.
     */
    private val jsObject: JSObject

    fun getRawObject(): JSObject {
        return jsObject
    }

    override fun getJsObject(): JSObject {
        return jsObject
    }

    /**
     * Always the constructor's context, even when an existing object is adopted; isReleased,
     * setMap and getArray use it, while the other checks read jsObject.context.
     */
    private val rawContext: JSContext

    fun getRawContext(): JSContext {
        return rawContext
    }

    override fun getJsContext(): JSContext {
        return rawContext
    }

    override fun isReleased(): Boolean {
        return rawContext.isReleased
    }
    override fun isUndefined(): Boolean {
        if (jsObject.context.isReleased) {
            return true
        }
        return jsObject.isUndefined()
    }

    override fun isNull(): Boolean {
        if (jsObject.context.isReleased) {
            return true
        }
        return jsObject == JSObject.NULL()
    }

    init {
        // As in ScriptArrayImpl, an existing obj takes precedence over jsonObj; with neither, a
        // fresh empty object is created in context.
        jsObject = obj ?: if (jsonObj == null) JSObject(context) else JSObject(context, jsonObj)
        rawContext = context
    }

    /**
     * Uses the object's own context, so rawContext and jsObject.context match for wrappers built
     * here, including those made by the callback adapters.
     */
    constructor(jsObject: JSObject) : this(jsObject.context, null, jsObject)

    override fun setInt(key: String, value: Int): ScriptObject {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(key, value)
        return this
    }

    override fun setDouble(key: String, value: Double): ScriptObject {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(key, value)
        return this
    }

    override fun setString(key: String, value: String): ScriptObject {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(key, value)
        return this
    }

    override fun setValue(key: String, value: JSValue): ScriptObject {
        if (jsObject.context.isReleased) {
            return this
        }
        jsObject.set(key, value)
        return this
    }

    override fun setObject(key: String, value: ScriptObjectImpl): ScriptObject {
        if (jsObject.context.isReleased) {
            return this
        }
        // Stores the other wrapper's engine object, not the Kotlin wrapper.
        jsObject.set(key, value.jsObject)
        return this
    }

    override fun setMap(key: String, value: Map<String, Any?>?): ScriptObject {
        if (jsObject.context.isReleased) {
            return this
        }
        // The Kotlin map is turned into a JS object in rawContext by JsValueConverter before being
        // set, and a null map is passed to that converter as is.
        jsObject.set(key, JsValueConverter.mapToJsObject(value, rawContext))
        return this
    }

    override fun hasFunction(key: String): Boolean {
        if (jsObject.context.isReleased) {
            return false
        }
        // Only a JSFunction counts; a property holding a number, a plain object or nothing returns
        // false.
        return jsObject[key] is JSFunction
    }

    // Wraps the receiver and arguments of a JS call before handing them to the Kotlin callback.
    class VoidCallbackAdapter : JavaVoidCallback {
        /**
         * Kotlin handler that receives the call's receiver as a ScriptObject and its arguments as
         * JSArgs.
         */
        private val callback: Function2<ScriptObject, JSArgs, Unit>

        constructor(callback: Function2<ScriptObject, JSArgs, Unit>) {
            this.callback = callback
        }

        override fun invoke(receiver: JSObject, args: JSArray) {
            // Fresh wrappers are made on every call, each taking its context from the receiver or
            // from the argument array.
            this.callback.invoke(ScriptObjectImpl(receiver), ScriptArrayImpl(args))
        }

    }

    fun setCallback(key: String, javaVoidCallback: Function2<ScriptObject, JSArgs, Unit>) {
        if (jsObject.context.isReleased) {
            return
        }
        // Installs a JS function with no return value under key; JS code calls it as a property of
        // this object.
        jsObject.set(key, JSFunction(context, VoidCallbackAdapter(javaVoidCallback)))
    }

    fun setJavaCallback(key: String, javaCallback: Function2<ScriptObject, JSArgs, Any?>) {
        if (jsObject.context.isReleased) {
            return
        }
        // The callback's result is converted back into a JS value for the caller.
        val jsCallback = object : JavaCallback {
            override fun invoke(receiver: JSObject, args: JSArray): Any? {
                // If the context was released by the time JS calls in, the Kotlin callback is
                // skipped and JS receives null.
                if (jsObject.context.isReleased) {
                    return JSObject.NULL()
                }
                val result = javaCallback.invoke(ScriptObjectImpl(receiver), ScriptArrayImpl(args))
                // Conversion targets the receiver's context, which is the context the call came
                // from.
                return JsValueConverter.toJsValue(result, receiver.context)
            }
        }
        jsObject.set(key, JSFunction(context, jsCallback))
    }


    override fun invokeFunction(name: String, args: ScriptArrayImpl?) {
        if (jsObject.context.isReleased) {
            return
        }
        // A missing name, or a property that is not a function, does nothing instead of reaching
        // the engine; null args passes null as the argument array.
        if (hasFunction(name)) {
            jsObject.executeVoidFunction(name, args?.getJsArray())
        }
    }

    override fun toJson(): JSONObject {
        // Unlike the getters, this never returns null: a released context, an undefined object or
        // a JS null all give an empty JSONObject.
        return if (jsObject.context.isReleased ||
            jsObject.isUndefined() ||
            jsObject == JSObject.NULL()
        ) {
            JSONObject()
        } else {
            jsObject.toJSONObject()
        }
    }

    override fun getString(key: String): String? {
        if (jsObject.context.isReleased) {
            return null
        }
        return jsObject.getString(key)
    }

    override fun getBoolean(key: String): Boolean? {
        if (jsObject.context.isReleased) {
            return null
        }
        return jsObject.getBoolean(key)
    }

    override fun getInteger(key: String): Int? {
        if (jsObject.context.isReleased) {
            return null
        }
        return jsObject.getInteger(key)
    }

    override fun getMap(key: String): HashMap<String, Any?>? {
        if (jsObject.context.isReleased) {
            return null
        }
        // When the engine returns no object for key, this returns null; otherwise JsValueConverter
        // turns the object into a Kotlin map.
        val objItem = jsObject.getObject(key)
        return if (objItem != null) {
            JsValueConverter.toMap(objItem)
        } else {
            null
        }
    }

    override fun getObject(key: String): ScriptObject? {
        if (jsObject.context.isReleased) {
            return null
        }
        val obj = jsObject.getObject(key)
        // Only JSObject results are wrapped, and the wrapper takes its context from obj.
        return when (obj) {
            is JSObject -> ScriptObjectImpl(obj)
            else -> null
        }
    }

    override fun getArray(key: String): JSArgs? {
        if (jsObject.context.isReleased) {
            return null
        }
        // Reads the raw property, so any value that is not a JSArray, including a plain object,
        // yields null.
        val array = jsObject[key]
        return when (array) {
            is JSArray -> ScriptArrayImpl(rawContext, arr = array)
            else -> null
        }
    }


    override fun postToEventQueue(runnable: Runnable) {
        if (jsObject.context.isReleased) {
            return
        }
        // Queued through the object's engine event queue; dropped once the context is released.
        jsObject.postEventQueue(runnable)
    }

    override fun toMap(): HashMap<String, Any?>? {
        if (jsObject.context.isReleased) {
            return null
        }
        // Conversion is done by JsValueConverter; null here means the context was released.
        return JsValueConverter.toMap(jsObject)
    }

}

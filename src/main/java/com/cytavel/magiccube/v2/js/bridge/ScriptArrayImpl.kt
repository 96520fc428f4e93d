/*
 * Wraps a QuickJS array so Kotlin code can read it, append to it and convert it through the JSArgs
 * interface. The backing JSArray is fixed at construction. An existing array is adopted; otherwise
 * a new one is made in the given context, seeded from a JSONArray when one is given. Methods that
 * touch the engine first check whether the array's context has been released, and if so they
 * return a neutral result or do nothing. Push methods return the same wrapper so appends can be
 * chained, and pushArray and pushObject unwrap other bridge wrappers to their raw engine values.
 */
package com.cytavel.magiccube.v2.js.bridge

import com.cytavel.magiccube.v2.js.JsValueConverter
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONArray

class ScriptArrayImpl(
    private val context: JSContext,
    jsonArray: JSONArray? = null,
    arr: JSArray? = null
) : JSArgs {

    /**
     * Set once in init and never reassigned, so two wrappers built on one JSArray see each other's
     * pushes.
     */
    private val array: JSArray

    init {
        // An existing arr takes precedence and jsonArray is then ignored; with neither, an empty
        // array is created. For example, ScriptArrayImpl(ctx, json, arr) wraps arr unchanged.
        array = arr ?: if (jsonArray == null) JSArray(context) else JSArray(context, jsonArray)
    }

    /**
     * Takes the context from the wrapped array itself, so the stored context and array.context are
     * the same object for wrappers built this way.
     */
    constructor(jsArray: JSArray) : this(jsArray.context, null, jsArray)

    fun getJsArray(): JSArray {
        return array
    }

    fun getJsContext(): JSContext {
        return context
    }
    override fun isReleased(): Boolean {
        return array.context.isReleased
    }
    override fun isNull(): Boolean {
        // A released context is reported as null here and as undefined below, so callers that test
        // these before reading skip a dead array.
        if (array.context.isReleased) {
            return true
        }
        return array == JSObject.NULL()
    }

    override fun isUndefined(): Boolean {
        if (array.context.isReleased) {
            return true
        }
        return array.isUndefined()
    }

    override fun getItem(index: Int): Any? {
        if (array.context.isReleased) {
            return null
        }
        // Out-of-range handling is left to JSArray's indexed get.
        return array[index]
    }

    override fun getObjectAt(index: Int): ScriptObject? {
        if (array.context.isReleased) {
            return null
        }
        // Goes through getItem, so a released context also yields null; numbers, strings and other
        // non-objects map to null, and the wrapper shares this array's context.
        val obj = getItem(index)
        return when (obj) {
            is JSObject -> ScriptObjectImpl(context = context, obj = obj)
            else -> null
        }
    }

    override fun pushObject(value: ScriptObjectImpl): ScriptArrayImpl {
        if (array.context.isReleased) {
            return this
        }
        // Pushes the raw engine object, not the Kotlin wrapper.
        array.push(value.getRawObject())
        return this
    }

    override fun pushArray(value: ScriptArrayImpl): ScriptArrayImpl {
        if (array.context.isReleased) {
            return this
        }
        // Nests the other array as one element: pushing [3,4] onto [1,2] gives length 3, not 4.
        array.push(value.array)
        return this
    }

    override fun length(): Int {
        if (array.context.isReleased) {
            // A released array reports 0, so loops bounded by length() run no iterations.
            return 0
        }
        return array.length()
    }

    override fun pushValue(value: JSValue): ScriptArrayImpl {
        if (array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushInt(value: Int): ScriptArrayImpl {
        if (array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushDouble(value: Double): ScriptArrayImpl {
        if (array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushBoolean(value: Boolean): ScriptArrayImpl {
        if (array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun pushString(value: String): ScriptArrayImpl {
        if (array.context.isReleased) {
            return this
        }
        array.push(value)
        return this
    }

    override fun postToEventQueue(runnable: Runnable) {
        if (array.context.isReleased) {
            return
        }
        // Queued through the array's engine event queue; dropped silently once the context is
        // released.
        array.postEventQueue(runnable)
    }


    override fun toList(): java.util.ArrayList<Any?>? {
        if (array.context.isReleased) {
            return null
        }
        // Conversion to Kotlin values is done by JsValueConverter; null here means the context was
        // released.
        return JsValueConverter.toList(array)
    }

    override fun toJson(): JSONArray? {
        if (array.context.isReleased) {
            return null
        }
        return array.toJSONArray()
    }

}

/*
 * Evaluates JavaScript expression strings on one shared engine and converts the results to
 * strings, numbers, booleans, or org.json and fastjson collections. The four scalar evaluators
 * share one cache keyed by expression text and store every result as text, so an expression
 * evaluated as different types reuses whatever text was stored first. The structured evaluators
 * run the script on every call, print any Throwable and return null. evaluateAsync instead posts a
 * logic script to the engine's event queue and reports data or errors through callbacks.
 */
package com.cytavel.magiccube.parser

import android.content.Context
import android.util.LruCache
import com.alibaba.fastjson.JSON
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.JsEngine2
import com.cytavel.magiccube.v2.js.WukongJsEngine
import com.quickjs.JSArray
import org.json.JSONArray
import org.json.JSONObject

object ExpressionEvaluator {

    /**
     * Obtained from JsEngine2.getInstance() on first use, not when the object loads.
     */
    private val engine by lazy {
        JsEngine2.getInstance()
    }

    /**
     * Holds at most 1000 expression-to-text entries, since LruCache counts each entry as one by
     * default, and evicts the least recently used.
     */
    private val cache by lazy {
        LruCache<String, String>(1000)
    }

    fun evaluateString(jsExpression: String): String {
        val cacheResult: String? = cache[jsExpression]
        if (cacheResult != null) return cacheResult
        val result = engine.executeStringScript2(jsExpression)
        cache.put(jsExpression, result)
        return result
    }

    fun evaluateInt(jsExpression: String): Int {
        val cacheResult: String? = cache[jsExpression]
        // Cached text from a float or boolean evaluation of the same expression does not parse
        // as an int; the script is then run again and the cached text is kept.
        if (cacheResult != null) cacheResult.toIntOrNull()?.let { return it }
        val result = engine.executeIntScript(jsExpression)
        if (cacheResult == null) cache.put(jsExpression, result.toString())
        return result
    }

    fun evaluateFloat(jsExpression: String): Float {
        val cacheResult: String? = cache[jsExpression]
        // A hit is parsed with toFloat, so the cached text must be numeric; text "3" stored by
        // evaluateInt gives 3.0.
        if (cacheResult != null) return cacheResult.toFloat()
        val result = engine.executeDoubleScript2(jsExpression).toFloat()
        cache.put(jsExpression, result.toString())
        return result
    }

    fun evaluateBoolean(jsExpression: String): Boolean {
        val cacheResult: String? = cache[jsExpression]
        // toBoolean is true only for "true" ignoring case, so text "1" cached by evaluateInt
        // yields false.
        if (cacheResult != null) return cacheResult.toBoolean()
        val result = engine.executeBooleanScript2(jsExpression)
        cache.put(jsExpression, result.toString())
        return result
    }

    fun evaluateObject(jsExpression: String): JSONObject? {
        try {
            val result = engine.executeObjectScript2(jsExpression)
            return result?.toJSONObject()
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun evaluateArray(jsExpression: String): JSONArray? {
        try {
            val result = engine.executeObjectScript2(jsExpression)
            // A result that is not a JSArray, such as a plain object, returns null rather than
            // throwing.
            return (result as? JSArray)?.toJSONArray()
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun evaluateMap(jsExpression: String): HashMap<*, *>? {
        try {
            val result = engine.executeObjectScript2(jsExpression) ?: return null

            // The engine object is turned into org.json text and parsed again by fastjson into a
            // HashMap.
            return JSON.parseObject(result.toJSONObject().toString(0), HashMap::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun evaluateList(jsExpression: String): List<*>? {
        try {
            val result = engine.executeObjectScript2(jsExpression) ?: return null
            val array = (result as? JSArray ?: return null).toJSONArray()
            return JSON.parseArray(array.toString(0), Any::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 在 JS 线程上异步执行逻辑脚本
     */
    fun evaluateAsync(
        context: Context,
        logic: String,
        data: HashMap<String, Any>,
        success: (HashMap<String, Any?>) -> Unit,
        error: (Throwable) -> Unit
    ) {
        WukongJsEngine.postToEventQueue {
            try {
                val initializer = JSEngineInitializer(context)
                initializer.withLogicName(logic)
                initializer.installData(DataModel(data))
                val instance = initializer.build(true)
                // success receives the instance data before start() runs; if success or start
                // throws, error is also called, so both callbacks can fire for one call.
                success(instance.getData())
                instance.start()
            } catch (e: Throwable) {
                e.printStackTrace()
                error(e)
            }
        }
    }
}

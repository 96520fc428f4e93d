/*
 * Converts values in both directions between Kotlin and QuickJS: Kotlin scalars, maps and lists
 * become JS values, objects and arrays, and JS objects and arrays become HashMaps and ArrayLists.
 * Nesting is handled by recursion, with toMap and toList calling each other on the way out, and
 * mapToJsObject, listToJsArray and putJsValue doing the same on the way in. setValueAtPath walks a
 * dotted or bracketed path through a JS value and writes the last segment with putJsValue. Values
 * of types not covered become JS null going in and are dropped coming out.
 */
package com.cytavel.magiccube.v2.js

import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue

internal object JsValueConverter {
    /**
     * Int, String, Boolean and Double pass through unchanged; any other Number is widened to
     * Double, so a Long 5 becomes 5.0 and a Float 1.5f becomes 1.5.
     */
    fun toJsValue(value: Any?, context: JSContext): Any? {
        if (null == value) {
            return JSObject.NULL()
        }
        val jsValue: Any? = when (value) {
            is Int -> {
                value
            }

            is String -> {
                value
            }

            is Boolean -> {
                value
            }

            is Double -> {
                value
            }

            is Number -> {
                value.toDouble()
            }

            is Map<*, *> -> {
                mapToJsObject(value as? Map<String, Any?>, context)
            }

            is List<*> -> {
                listToJsArray(value, context)
            }

            else -> JSObject.NULL()
        }
        return jsValue
    }

    fun toMap(jsObject: JSObject): HashMap<String, Any?>? {
        if (jsObject.isUndefined() || jsObject == JSObject.NULL()) {
            return null
        }
        val keys = jsObject.keys ?: return null

        val hashMap = HashMap<String, Any?>()
        for (key in keys) {
            val jsValue = jsObject[key]
            // Undefined entries and functions are skipped, so the key is absent from the map
            // rather than mapped to null.
            if (jsValue is JSValue && jsValue.isUndefined()) {
                continue
            }
            if (jsValue is JSFunction) {
                continue
            }
            // JS null becomes a null entry and primitives are stored as returned; values outside
            // these branches fall through the empty else and their key is left out.
            when (jsValue) {
                null, JSValue.NULL() -> {
                    hashMap[key] = null
                }

                is JSArray -> {
                    // Arrays are matched before the general JSObject branch so they come back as
                    // lists, not as maps keyed by index.
                    hashMap[key] = toList(jsValue)
                }

                is JSObject -> {
                    hashMap[key] = toMap(jsValue)
                }

                is Number, is Boolean, is String -> {
                    hashMap[key] = jsValue
                }
                else -> {
                }
            }
        }
        return hashMap
    }

    /**
     * Mirrors toMap for arrays: undefined and function elements are skipped, so the result can be
     * shorter than length() and later elements shift down.
     */
    fun toList(jsArray: JSArray): ArrayList<Any?>? {
        if (jsArray.isUndefined() || jsArray == JSObject.NULL()) {
            return null
        }
        val length = jsArray.length()
        val arrayList = ArrayList<Any?>()

        for (i in 0 until length) {
            val jsValue = jsArray[i]
            if (jsValue is JSValue && jsValue.isUndefined()) {
                continue
            }
            if (jsValue is JSFunction) {
                continue
            }
            when (jsValue) {
                null, JSValue.NULL() -> {
                    arrayList.add(null)
                }

                is JSArray -> {
                    arrayList.add(toList(jsValue))
                }

                is JSObject -> {
                    arrayList.add(toMap(jsValue))
                }

                is Number, is Boolean, is String -> {
                    arrayList.add(jsValue)
                }
                else -> {
                }
            }
        }
        return arrayList
    }

    /**
     * A null map yields an empty JS object, not JS null.
     */
    fun mapToJsObject(map: Map<String, Any?>?, context: JSContext): JSObject {
        if (null == map) {
            return JSObject(context)
        }
        val jsObject = JSObject(context)
        for ((key, value) in map) {
            putJsValue(jsObject, key, value)
        }
        return jsObject
    }

    fun listToJsArray(list: List<Any?>, context: JSContext): JSArray {
        val jsArray = JSArray(context)
        for (value in list) {
            // Same type rules as toJsValue; elements of other types, including null, are pushed as
            // JS null so positions stay aligned.
            when (value) {
                is Int -> {
                    jsArray.push(value)
                }

                is String -> {
                    jsArray.push(value)
                }

                is Boolean -> {
                    jsArray.push(value)
                }

                is Double -> {
                    jsArray.push(value)
                }

                is Number -> {
                    jsArray.push(value.toDouble())
                }

                is Map<*, *> -> {
                    jsArray.push(mapToJsObject(value as? Map<String, Any?>, context))
                }

                is List<*> -> {
                    jsArray.push(listToJsArray(value, context))
                }

                else -> {
                    jsArray.push(JSObject.NULL())
                }
            }
        }
        return jsArray
    }


    private fun putJsValue(
        jsObject: JSObject,
        key: String,
        value: Any?,
    ) {

        // Null and unsupported values are stored as JS null; nested maps and lists are built in
        // the target object's own context.
        when (value) {
            is Int -> {
                jsObject[key] = value
            }

            is String -> {
                jsObject[key] = value
            }

            is Boolean -> {
                jsObject[key] = value
            }

            is Double -> {
                jsObject[key] = value
            }

            is Number -> {
                jsObject[key] = value.toDouble()
            }

            is Map<*, *> -> {
                (value as? Map<String, Any?>)?.let {
                    jsObject[key] =
                        mapToJsObject(it, jsObject.context)
                }
            }

            is List<*> -> {
                jsObject[key] = listToJsArray(value, jsObject.context)
            }

            else -> {
                jsObject[key] = JSObject.NULL()
            }
        }
    }

    /**
     * Returns false if the context is released, the root is undefined, a middle segment is missing
     * or out of range, or the walk reaches a function, context or non-object; otherwise it returns
     * setPathValue's result once the final segment is reached.
     */
    fun setValueAtPath(jsObj: JSValue, keyPath: String, value: Any): Boolean {
        val context = jsObj.context
        if (context.isReleased) {
            return false
        }

        if (jsObj.isUndefined()) {
            return false
        }
        // Brackets are rewritten to dots before splitting, so "a[0].b" becomes "a.0.b" and splits
        // into a, 0 and b.
        val split = keyPath.replace("[", ".")
            .replace("]", "")
            .split(".")
        val size = split.size
        var current: Any? = jsObj
        for ((index, key) in split.withIndex()) {
            // Empty segments, such as the leading one from "[0].x", are skipped; if the final
            // segment is empty, as in "a.", the loop ends without a write and returns false.
            if (key.isBlank()) {
                continue
            }

            if (null == current) {
                return false
            }
            if (index == size - 1) {
                return setPathValue(current, key, value)
            }
            if (current is JSArray) {
                // A non-numeric key on an array becomes -1 and fails the range check, so current
                // turns null and the next non-blank segment returns false.
                val i = key.toIntOrNull() ?: -1
                val jsArraySize = current.length()
                var ok = i in 0 until jsArraySize
                current = if (ok) {
                    current[i]
                } else null
            } else if (current is JSFunction || current is JSContext) {
                return false
            } else if (current is JSObject) {
                current = if (current.isUndefined()) null else (current[key])
            } else {
                return false
            }
        }
        return false
    }

    /**
     * Only a plain JSObject target is written and reported as true; arrays, functions, contexts
     * and other values return false.
     */
    private fun setPathValue(
        jsObject: Any?,
        propertyName: String,
        v: Any?,
    ): Boolean {
        if (null == jsObject) {
            return false
        }
        if (jsObject is JSArray) {
            val index = propertyName.toIntOrNull() ?: return false
            if (index >= 0 && index >= jsObject.length()) {
            }
            // Array elements are not assigned
            return false
        } else if (jsObject is JSFunction || jsObject is JSContext) {
            return false
        } else if (jsObject is JSObject) {
            putJsValue(jsObject, propertyName, v)
        } else {
            return false
        }
        return true
    }
}

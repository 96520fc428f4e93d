/*
 * Holds one lazily created QuickJS runtime and a single context for the whole process, and runs
 * script text in that context, returning typed results or fresh empty objects and arrays bound to
 * it. Every script runs under the same file name in the same context, so globals left by one
 * script are visible to later ones. The context is only built on first use, which warmUpContext
 * can trigger ahead of time.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.utils.StringUtils2
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.QuickJS

internal class JsEngine2 {
    /**
     * Kotlin lazy defaults to synchronized initialization, and the runtime is only created when
     * the context is first needed.
     */
    private val jsRuntime: Lazy<QuickJS> = lazy {
        QuickJS.createRuntime()
    }
    private val jsContext: Lazy<JSContext> = lazy {
        jsRuntime.value.createContext()
    }

    fun warmUpContext() {
        StringUtils2.runSafely {
            jsContext.value
        }
    }

    fun newObject(): JSObject {
        return JSObject(jsContext.value)
    }

    fun newArray(): JSArray {
        return JSArray(jsContext.value)
    }

    fun executeIntScript(script: String): Int {
        return jsContext.value.executeIntegerScript(script, GLOBAL_FILE_NAME)
    }

    fun executeStringScript2(script: String): String {
        return jsContext.value.executeStringScript(script, GLOBAL_FILE_NAME)
    }

    fun executeDoubleScript2(script: String): Double {
        return jsContext.value.executeDoubleScript(script, GLOBAL_FILE_NAME)
    }

    fun executeObjectScript2(script: String): JSObject {
        return jsContext.value.executeObjectScript(script, GLOBAL_FILE_NAME)
    }

    fun executeArrayScript2(script: String): JSArray {
        return jsContext.value.executeArrayScript(script, GLOBAL_FILE_NAME)
    }

    fun executeScript2(script: String?): Any? {
        // Null or blank input returns Boolean false rather than null without touching the context,
        // so callers of this untyped method still get false.
        if (script.isNullOrBlank()) {
            return false
        }
        return jsContext.value.executeScript(script, GLOBAL_FILE_NAME)
    }

    fun executeBooleanScript2(script: String?): Boolean {
        if (script.isNullOrBlank()) {
            return false
        }
        return jsContext.value.executeBooleanScript(script, GLOBAL_FILE_NAME)
    }

    companion object {
        private const val GLOBAL_FILE_NAME = "global.js"

        private val instance: Lazy<JsEngine2> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JsEngine2()
        }

        fun getInstance() = instance.value
    }

}

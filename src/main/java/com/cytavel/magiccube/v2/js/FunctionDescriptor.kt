package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import com.cytavel.magiccube.v2.log.Logger2

/**
 * A call into the card's main script, run on the JS event queue once main is loaded.
 */
abstract class FunctionDescriptor {

    abstract fun execute(main: ScriptObjectImpl)

    open fun onError(e: Throwable) {
        Logger2.logThrowable(e)
    }

    /**
     * Calls main's function name with args converted to JS values; a missing function is skipped.
     */
    protected fun callFunction(main: ScriptObjectImpl, name: String?, args: List<Any?>?) {
        if (name.isNullOrBlank()) return
        val jsArgs = args?.let {
            ScriptArrayImpl(JsValueConverter.listToJsArray(it, main.getRawContext()))
        }
        main.invokeFunction(name, jsArgs)
    }
}

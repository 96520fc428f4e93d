package com.cytavel.magiccube.v2.template.command

import com.cytavel.magiccube.v2.js.FunctionDescriptor
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl

/**
 * Calls a method of the card's script by name, as a component asks for it.
 */
class MethodCallCommand : FunctionDescriptor() {
    private var methodName: String? = null
    private var args: List<Any?>? = null

    fun setMethodName(methodName: String) {
        this.methodName = methodName
    }

    fun setArgs(args: List<Any?>?) {
        this.args = args
    }

    override fun execute(main: ScriptObjectImpl) {
        callFunction(main, methodName, args)
    }
}

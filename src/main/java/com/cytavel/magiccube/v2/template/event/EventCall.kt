package com.cytavel.magiccube.v2.template.event

import com.cytavel.magiccube.v2.js.FunctionDescriptor
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl

/**
 * An event of a view handed to the script function of the same name.
 */
class EventCall : FunctionDescriptor() {
    private var name: String? = null
    private var args: List<Any?>? = null

    fun setName(name: String) {
        this.name = name
    }

    fun setArgs(args: List<Any?>?) {
        this.args = args
    }

    override fun execute(main: ScriptObjectImpl) {
        callFunction(main, name, args)
    }
}

package com.cytavel.magiccube.v2.js.bridges.global

import com.cytavel.magiccube.v2.log.Logger2
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.Plugin

/**
 * Gives the scripts a console whose log, info, warn and error lines go to the engine's log.
 */
class WukongConsolePlugin : Plugin() {

    override fun setup(context: JSContext) {
        val console = JSObject(context)
        console.registerJavaMethod({ _, args -> Logger2.log(join(args)) }, "log")
        console.registerJavaMethod({ _, args -> Logger2.debug(join(args)) }, "debug")
        console.registerJavaMethod({ _, args -> Logger2.info(join(args)) }, "info")
        console.registerJavaMethod({ _, args -> Logger2.warn(join(args)) }, "warn")
        console.registerJavaMethod({ _, args -> Logger2.error(join(args)) }, "error")
        context.set("console", console)
    }

    override fun close(context: JSContext) {
    }

    private fun join(args: JSArray): String {
        return (0 until args.length()).joinToString(" ") { args.get(it).toString() }
    }
}

/*
 * Contract for a named bridge that is invoked with a MainProtoWrapper and told when to start, stop
 * and be destroyed.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

interface BridgeHandler {
    fun getName(): String

    fun invoke2(main: MainProtoWrapper, script: ScriptObject?, args: JSArgs?)
    fun onStart()
    fun onStop()
    fun onDestroy()
}

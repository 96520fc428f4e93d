/*
 * A BridgeHandler whose invoke3 also hands a value back to the caller.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

interface InvocableBridge : BridgeHandler {
    fun invoke3(main: MainProtoWrapper, script: ScriptObject?, args: JSArgs?): Any?
}

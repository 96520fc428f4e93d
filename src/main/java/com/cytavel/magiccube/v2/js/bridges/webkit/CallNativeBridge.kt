/*
 * Forwards a script's "callNative" call to the host: after context and config checks, the first
 * argument object is converted to a map, logged, and handed to the loader's data listener on the
 * card session's queue.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

internal class CallNativeBridge : BridgeBase(), BridgeHandler {
    override fun getName(): String = "callNative"

    override fun invoke2(main: MainProtoWrapper, thisObject: ScriptObject?, args: JSArgs?) {
        if (!isContextValid()) return
        val magicConfig = getConfig() ?: return
        val scriptObject = args?.getObject(0) ?: return
        // An object whose toMap gives null still triggers the listener, with an empty map.
        val hashMap = scriptObject.toMap() ?: HashMap()
        Logger2.e("callNative >> $hashMap")
        getMagicCard()?.session?.post(Runnable { dispatchCallNative(magicConfig, hashMap) })
    }

    private fun dispatchCallNative(magicConfig: MagicCubeConfig, hashMap: HashMap<String, Any?>) {
        StringUtils2.runSafely {
            magicConfig.loader?.dataListener?.onCallNative(hashMap)
        }
    }
}

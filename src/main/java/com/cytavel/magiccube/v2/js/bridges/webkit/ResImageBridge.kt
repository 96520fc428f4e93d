/*
 * Reports isAsync as false. invoke returns what proto.getStringOrEmpty gives for the name in the
 * first argument, or null when that argument is absent.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

class ResImageBridge : WkEditableBridge {
    
    override fun invoke(proto: BridgeProto): Any? {
        val name = proto.getString(0) ?: return null
        return proto.getStringOrEmpty(name)
    }
    
    override val isAsync: Boolean get() = false

    override fun onStart() {}

    override fun onStop() {}

    override fun onDestroy() {}
    
    companion object {
        const val METHOD_NAME = "getResImage"
    }
}

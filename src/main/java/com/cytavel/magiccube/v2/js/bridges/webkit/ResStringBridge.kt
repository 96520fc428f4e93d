/*
 * Reports isAsync as false. invoke returns proto.getStringArg for the name in the first argument,
 * or null when there is no first argument.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

class ResStringBridge : WkEditableBridge {

    override fun invoke(proto: BridgeProto): Any? {
        val name = proto.getString(0) ?: return null
        return proto.getStringArg(name)
    }

    override val isAsync: Boolean get() = false

    override fun onStart() {}

    override fun onStop() {}

    override fun onDestroy() {}


    companion object {
        const val METHOD_NAME = "getResString"
    }
}

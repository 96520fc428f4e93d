package com.cytavel.magiccube.v2.js.bridges.webkit

class ResStringBridge : WkEditableBridge {

    /**
     * Argument 0 is the resource name; a missing name yields null instead of a lookup.
     */
    override fun invoke(proto: BridgeProto): Any? {
        val name = proto.getString(0) ?: return null
        return proto.getStringArg(name)
    }

    override fun isAsync(): Boolean = false

    override fun onAttach() {}

    override fun onDetach() {}

    override fun onRelease() {}


    companion object {
        const val METHOD_NAME = "getResString"
    }
}

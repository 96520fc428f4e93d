/*
 * A WkBridge that returns a result from invoke, with handle left as a no-op by default.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

interface WkEditableBridge : WkBridge {
    fun invoke(proto: BridgeProto): Any?
    override fun handle(proto: BridgeProto) {}
}

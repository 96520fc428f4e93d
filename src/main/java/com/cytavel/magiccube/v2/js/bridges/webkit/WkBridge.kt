/*
 * Lifecycle and handle contract for bridges; isAsync defaults to true.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

interface WkBridge {
    val isAsync: Boolean get() = true

    fun onStart()
    fun handle(proto: BridgeProto)
    fun onStop()
    fun onDestroy()
}

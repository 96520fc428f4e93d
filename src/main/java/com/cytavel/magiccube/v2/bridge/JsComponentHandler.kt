/*
 * Handles a component call that arrives from JavaScript as a ProtoBase.
 */
package com.cytavel.magiccube.v2.bridge

import com.cytavel.magiccube.v2.js.bridges.webkit.ProtoBase

interface JsComponentHandler {

    fun handleComponentCall(jsCall: ProtoBase)
}

/*
 * Callback that receives a component call arriving from JavaScript as a ProtoBase.
 */
package com.cytavel.magiccube.v2.bridge

import com.cytavel.magiccube.v2.js.bridges.webkit.ProtoBase

interface JsCallListener {

    fun onJSCallComponent(call: ProtoBase)
}

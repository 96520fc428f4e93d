/*
 * Read-only view of one preloaded entry: request URL and parameters, content, status, error text,
 * style model, JS engine and release.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.js.JsEngine

interface PreloadMeta {
    val content: String?

    val url: String
    val params: HashMap<String, Any>

    fun getStatus(): Int

    fun getStyleModel(): StyleModel?

    fun getJsEngine() : JsEngine?

    fun getError(): String

    fun isReady(): Boolean

    fun release()
}

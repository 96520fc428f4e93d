/*
 * Bridges RichTextView into a component framework. An injected ComponentDataAccessor supplies
 * attributes, render turns the "c-richText" map into a RichTextEntity and applies an optional
 * width, and link taps call back into the accessor by method name. createView must run before
 * render, since render reaches the view only through a nullable reference. The lifecycle overrides
 * only delegate to Component.
 */
package com.cytavel.vehicle.ui.dsl

import android.content.Context
import com.cytavel.magiccube.v2.bridge.Component
import com.cytavel.magiccube.v2.bridge.ComponentDataAccessor
import com.cytavel.magiccube.v2.bridge.ComponentInjectable
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.richtextview.TextClickLink
import com.cytavel.viewkit.util.DimensionUtils
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper

class RichTextComponent : ComponentInjectable, Component<RichTextView> {

    private var handler: ComponentDataAccessor? = null

    private var textView: RichTextView? = null

    override fun injectCustomComponentHandler(handler: ComponentDataAccessor) {
        this.handler = handler
    }

    override fun onAttachedToWindow() {
        super<Component>.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super<Component>.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super<Component>.onVisibilityChanged(visible)
    }

    override fun release() {
        super<Component>.release()
    }

    override fun createView(context: Context): RichTextView {
        textView = RichTextView(context)
        return textView!!
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        super<Component>.render(data, scopeData, scopeIndex)

        val richNode = handler?.getMap("c-richText")

        // c-maxWidth is given in dp and converted to pixels; when it is absent, the view keeps its
        // current width limit.
        val maxWidth = handler?.getFloat("c-maxWidth")
        if (maxWidth != null) {
            textView?.maxWidth = DimensionUtils.dpToPx(maxWidth)
        }

        // Lenient Jackson settings ignore unknown fields and read empty strings as null; any
        // failure yields a null entity instead of throwing.
        val richText = runCatching {
            ObjectMapper().apply {
                configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
                configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
            }.convertValue(richNode, RichTextEntity::class.java)
        }.getOrNull()

        textView?.setRichText(richText, null) {
            _, textClickLink: TextClickLink? ->

            val contentDict = textClickLink?.contentDict ?: return@setRichText
            val method = contentDict["method"] ?: return@setRichText
            val params = contentDict["otherParams"]
            val mutableParam = if (params.isNullOrEmpty()) listOf() else listOf(params)
            handler?.callMethod(method, mutableParam)
        }
    }
}

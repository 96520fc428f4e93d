/*
 * Wraps a MagicBoxLayout as a bridge component. createView builds and keeps the layout, and
 * injectCustomComponentHandler keeps the data accessor. render reads "c-url" and "c-data" from
 * that accessor and loads them into the layout. Native calls from the loaded content are passed
 * back to the accessor's callMethod. Both fields start null, so render relies on createView and
 * injectCustomComponentHandler having run before it.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.bridge.Component
import com.cytavel.magiccube.v2.bridge.ComponentDataAccessor
import com.cytavel.magiccube.v2.bridge.ComponentInjectable
import com.cytavel.magiccube.v2.bridge.JsCallListener
import com.cytavel.magiccube.v2.bridge.Widget
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.v2.js.bridges.webkit.ProtoBase

class WKWukongComponent : ComponentInjectable,
    Component<MagicBoxLayout>, JsCallListener, Widget<MagicBoxLayout> {
    private var magicBoxLayout: MagicBoxLayout? = null
    private var handler: ComponentDataAccessor? = null
    override fun onAttachedToWindow() {
        super<Component>.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super<Component>.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super<Component>.onVisibilityChanged(visible)
    }

    override fun createView(context: Context): MagicBoxLayout {
        // Keeps the created instance so that render and release act on this same layout.
        return MagicBoxLayout(context).also { magicBoxLayout = it }
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        val url = handler?.getString("c-url")
        var map = handler?.getMap("c-data")
        var clickConfig = ClickConfig.Builder()
            .withDataListener(object : NativeCallListener.NativeCallListenerAdapter() {
                // For params {"method": "open", "params": {...}}, this calls callMethod("open",
                // [that inner map]). A null or blank method is ignored, and a missing or non-map
                // "params" passes null.
                override fun onCallNative(params: Map<String, Any?>) {
                    super.onCallNative(params)
                    val methodName = params["method"] as? String
                    if (!methodName.isNullOrBlank()) {
                        val paramsMap = params["params"] as? Map<*, *>
                        handler?.callMethod(methodName, paramsMap?.let { arrayListOf(paramsMap) })
                    }
                }

            }).build()
        // The cast does not check that the keys of the "c-data" map are Strings.
        @Suppress("UNCHECKED_CAST")
        magicBoxLayout?.loadByUrl(url,
            map as Map<String, Any?>?,
            clickConfig,
            object : LoadCallback {
                override fun onLoadSuccess() {
                }

                override fun onLoadFailed(code: Int, msg: String?) {
                }
            },
            null)
    }

    override fun release() {
        // Releases the layout made by createView, and does nothing if createView never ran.
        magicBoxLayout?.release()
    }

    override fun onJSCallComponent(proto: ProtoBase) {
    }

    override fun injectCustomComponentHandler(handler: ComponentDataAccessor) {
        this.handler = handler
    }

}

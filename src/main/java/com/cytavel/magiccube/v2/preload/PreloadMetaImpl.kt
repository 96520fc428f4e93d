/*
 * Holds the state of one preload built from a PreloadRequest. URL, parameters and the request's
 * processed data are taken at construction. Status, error message, style model and JS engine are
 * set later by the loader.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.v2.js.JsEngine
import org.codehaus.jackson.annotate.JsonIgnoreType

@JsonIgnoreType
class PreloadMetaImpl(request: PreloadRequest) : PreloadMeta {
    override val content: String? = request.processedData;
    private var styleModel: StyleModel? = null
    private var jsEngine: JsEngine? = null
    /**
     * Starts at the default report tag, so a new entry counts as ready until state is changed.
     */
    var state: Int = ActivityUtils.LoadStatus.getDefaultReportTag()
    var errorMessage: String = "未知错误";
    override val url: String = request.url;
    /**
     * The same map object as request.params at construction, not a copy.
     */
    override val params: HashMap<String, Any> = request.params


    override fun getStatus(): Int {
        return state;
    }

    fun setStyleModel(styleModel: StyleModel?) {
        this.styleModel = styleModel;
    }

    override fun getStyleModel(): StyleModel? {
        return this.styleModel;
    }

    fun setJsEngine(value: JsEngine?) {
        this.jsEngine = value;
    }

    override fun getJsEngine(): JsEngine? {
        return this.jsEngine;
    }

    override fun getError(): String {
        return errorMessage;
    }

    override fun isReady(): Boolean {
        return state == ActivityUtils.LoadStatus.getDefaultReportTag();
    }

    override fun release() {
        // Drops only the engine reference; the style model and state are kept.
        this.jsEngine = null;
    }
}

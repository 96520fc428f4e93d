package com.cytavel.magiccube.v2

import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.StyleRequest
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.js.WukongJsEngine
import com.cytavel.magiccube.v2.reports.session.MagicCubeReporter

/**
 * Loads a card's style (memory, disk or network through StyleManager) and builds the JS engine for
 * it on the JS thread: the layout's logic is loaded with the card's data, and onSucceed gets the
 * style, the engine and the data as the logic left it. Failures go to onFailed with the style URL,
 * the status code and a description.
 */
class PreloadTask(private val cardContext: CardContext?) {

    private val styleModels = HashMap<String, StyleModel>()

    fun findStyleModel(styleUrl: String): StyleModel? {
        return styleModels[styleUrl] ?: StyleMemoryCache.load(styleUrl)
    }

    fun putStyleModel(styleUrl: String, model: StyleModel) {
        styleModels[styleUrl] = model
        StyleMemoryCache.add(styleUrl, model)
    }

    fun loadStyle(
        styleUrl: String,
        trace: MagicCubeReporter?,
        initializer: JSEngineInitializer,
        onSucceed: (StyleModel, JsEngine, HashMap<String, Any?>?) -> Unit,
        onFailed: (String, Int, String) -> Unit
    ) = load(styleUrl, trace, initializer, onSucceed, onFailed)

    fun load(
        styleUrl: String,
        trace: MagicCubeReporter?,
        initializer: JSEngineInitializer,
        onSucceed: (StyleModel, JsEngine, HashMap<String, Any?>?) -> Unit,
        onFailed: ((String, Int, String) -> Unit)? = null
    ) {
        val cached = styleModels[styleUrl]
        if (cached != null && cached.isValidViewModel) {
            buildEngine(cached, trace, initializer, onSucceed, onFailed)
            return
        }
        StyleManager.loadStyle(object : StyleManager.RequestLoadListener {
            override val request: StyleRequest = StyleRequest(styleUrl).apply {
                session = trace
                startTime = System.currentTimeMillis()
            }

            override fun onStyleLoaded(styleUrl: String, model: StyleModel) {
                styleModels[styleUrl] = model
                buildEngine(model, trace, initializer, onSucceed, onFailed)
            }

            override fun onError(styleUrl: String, errorCode: Int, errorMsg: String) {
                onFailed?.invoke(styleUrl, errorCode, errorMsg)
            }
        })
    }

    private fun buildEngine(
        model: StyleModel,
        trace: MagicCubeReporter?,
        initializer: JSEngineInitializer,
        onSucceed: (StyleModel, JsEngine, HashMap<String, Any?>?) -> Unit,
        onFailed: ((String, Int, String) -> Unit)?
    ) {
        val layout = model.layoutModel
        WukongJsEngine.postToEventQueue {
            try {
                trace?.reportJsStart()
                val engine = initializer
                    .applyLayoutModel(layout)
                    .withLogicName(layout?.logic)
                    .build(false)
                trace?.reportJsEnd()
                onSucceed(model, engine, engine.getData())
            } catch (e: Throwable) {
                trace?.reportJsFail(
                    com.cytavel.magiccube.parser.ActivityUtils.LoadStatus.DefaultReportTag.jsLoadFailedCode(),
                    e.message
                )
                onFailed?.invoke(
                    model.styleUrl ?: "",
                    com.cytavel.magiccube.parser.ActivityUtils.LoadStatus.DefaultReportTag.jsLoadFailedCode(),
                    e.toString()
                )
            }
        }
    }
}

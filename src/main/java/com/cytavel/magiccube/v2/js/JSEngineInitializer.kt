/*
 * Chainable builder that collects a view loader, config, script name and data model, then produces
 * a ready JsEngine. build adds every bridge from BridgeRegistry to the engine and hands the
 * collected objects to those that are BridgeBase, then loads the named script with the data.
 * installData must come before applyLayoutModel, because applyLayoutModel only acts on a model
 * that is already installed. bindBridges pushes config and card into the bridges of an engine that
 * already exists.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.MagicCubeViewLoader
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeBase
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeHandler
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeRegistry

class JSEngineInitializer(private val context: Context) {
    private var magicCard: MagicCubeViewLoader? = null
    private var config: MagicCubeConfig? = null
    private var logicName: String? = null
    private var data: DataModel? = null
    private var dataMap: HashMap<String, Any?>? = null
    /**
     * Read from the registry once, when the initializer is created.
     */
    private val bridges: List<BridgeHandler> = BridgeRegistry.getBridges()
    private var engine: JsEngine? = null

    fun withMagicCard(magicCard: MagicCubeViewLoader): JSEngineInitializer {
        this.magicCard = magicCard
        return this
    }

    fun withConfig(magicConfig: MagicCubeConfig): JSEngineInitializer {
        this.config = magicConfig
        return this
    }

    fun withLogicName(names: String?): JSEngineInitializer {
        this.logicName = names
        return this
    }

    fun installData(data: DataModel): JSEngineInitializer {
        this.data = data
        // 复制一份数据，供加载脚本时使用
        StringUtils2.runSafely { dataMap = data.dataMap.clone() as? HashMap<String, Any?> }
        return this
    }

    fun applyLayoutModel(viewModel: LayoutViewModel?): JSEngineInitializer {
        data?.also { d ->
            d.initResolver(viewModel)
        }
        return this
    }

    fun build(deleteDataIfNull: Boolean): JsEngine {
        // Local copies let the nullable fields be smart-cast below.
        val config = this.config
        val magicCard = this.magicCard
        val logicName = this.logicName
        val data = this.data

        val engine = this.engine ?: MagicCardJsEngine(context)
        bridges.forEach { bridge ->
            engine.addBridge(bridge)
            // Only BridgeBase bridges receive objects, and any null value is skipped rather than
            // cleared.
            if (bridge is BridgeBase) {
                if (config != null) bridge.setConfig(config)
                if (magicCard != null) bridge.setMagicCard(magicCard)
                if (data != null) bridge.setData(data)
            }
        }
        val dataMap = this.dataMap
        // The script loads only when both a non-blank name and a data model exist; the
        // install-time snapshot is used unless it is null or empty. deleteDataIfNull is passed as
        // the engine's force flag.
        if (!logicName.isNullOrBlank() && data != null) {
            engine.loadScript(
                logicName,
                if (dataMap.isNullOrEmpty()) data.dataMap else dataMap,
                deleteDataIfNull
            )
        }
        return engine
    }

    fun getData(): DataModel? = data

    companion object {
        // 绑定Bridge
        fun bindBridges(jsEngine: JsEngine, magicConfig: MagicCubeConfig, magicCard: MagicCubeViewLoader) {
            // Re-injects into every BridgeBase value of the engine's bridge map; data is not
            // touched here.
            jsEngine.getBridges().forEach { bridge ->
                val bridgeBase = bridge.value
                if (bridgeBase is BridgeBase) {
                    bridgeBase.setConfig(magicConfig)
                    bridgeBase.setMagicCard(magicCard)
                }
            }
        }
    }
}

package com.cytavel.magiccube.v2

import android.os.SystemClock

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.ConfigDefaults
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.node.NodeContainer
import com.cytavel.magiccube.v2.reports.session.MagicCubeReporter

/**
 * The state of one card (one MagicCubeViewLoader): its config, the style and root layout shown,
 * the JS engine that runs its logic and the node builder. Work that touches views is posted to
 * the main thread through post.
 */
class CardContext {

    var config: MagicCubeConfig? = null
        private set

    var styleModel: StyleModel? = null

    var layoutModel: LayoutViewModel? = null

    var jsEngine: JsEngine? = null

    private var nodeBuilder: NodeContainer? = null

    fun setNodeBuilder(builder: NodeContainer) {
        nodeBuilder = builder
    }

    fun getNodeBuilder(): NodeContainer? = nodeBuilder

    /**
     * Binds the config a load starts with.
     */
    fun bindConfig(config: MagicCubeConfig) {
        this.config = config
    }

    /**
     * Binds the config whose style is being applied (the same as bindConfig; kept apart for the
     * two call sites).
     */
    fun attachConfig(config: MagicCubeConfig) {
        this.config = config
    }

    fun isSameSession(session: MagicCubeReporter?): Boolean {
        return config?.session?.isSameSession(session) == true
    }

    /**
     * Reports the node tree as built for the current load.
     */
    fun reportNodeBuilt(preloadStatus: Int) {
        renderCount = builtCount++
        config?.session?.reportParseNodeEnd(preloadStatus)
    }

    /** How many node trees of the current style were built before the one being rendered (0 on the first). */
    var renderCount = 0
        private set

    private var builtCount = 0

    fun post(block: () -> Unit) {
        ConfigDefaults.mainHandler().post(block)
    }

    fun post(runnable: Runnable) {
        ConfigDefaults.mainHandler().post(runnable)
    }

    private val delayTokens = HashMap<Int, Any>()

    /** Runs block on the main thread after delayMillis; removeCallbacks(token) drops every pending one. */
    fun postDelayed(block: () -> Unit, token: Int, delayMillis: Long) {
        val key = synchronized(delayTokens) { delayTokens.getOrPut(token) { Any() } }
        ConfigDefaults.mainHandler().postAtTime(Runnable { block() }, key, SystemClock.uptimeMillis() + delayMillis)
    }

    fun removeCallbacks(token: Int) {
        val key = synchronized(delayTokens) { delayTokens.remove(token) } ?: return
        ConfigDefaults.mainHandler().removeCallbacksAndMessages(key)
    }

    /**
     * Forgets the shown style, layout and engine; the config stays.
     */
    fun clear() {
        builtCount = 0
        renderCount = 0
        styleModel = null
        layoutModel = null
        jsEngine = null
    }

    /**
     * Forgets everything, config included (the card is destroyed).
     */
    fun reset() {
        clear()
        config = null
    }
}

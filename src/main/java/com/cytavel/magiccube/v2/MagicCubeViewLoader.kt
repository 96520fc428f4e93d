/*
 * Loads a card style into a weakly held container view, builds a virtual node tree from the
 * style's layout model bound to a data model, renders that tree into widgets and connects a JS
 * engine to the card's lifecycle. The entry points loadStyle, loadStyleString, loadPreloaded and
 * updateData all end in postStyleComplete, which posts to the CardContext and then runs applyStyle
 * and applyLayout. applyLayout either builds a new tree (buildNodeTree, then renderWidget) or
 * rebinds the existing root (bindAndRender, then renderNode). The CardContext holds the style
 * model, config, engine and layout model that later calls compare against, either to skip a reload
 * or to drop a stale result. Outcomes go to the LoadCallback and to the session's report calls,
 * and destroy posts a release of the tree and resets the context.
 */
package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.ErrorUtils
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.click.EventHandler
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.js.JsMethodDispatcher
import com.cytavel.magiccube.v2.node.CardNodeBuilder
import com.cytavel.magiccube.v2.node.NodeContainer
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

class MagicCubeViewLoader(view: ViewGroup) {

    /**
     * The container is held weakly so the loader does not keep it alive. Each render step returns
     * early once it is collected, and the context and activity getters then yield null.
     */
    private val viewRef = WeakReference<ViewGroup>(view)
    private var loadListener: LoadCallback? = null
    /**
     * Root of the last rendered tree. It stays null until a render succeeds and again after
     * releaseState, and whether it is null decides between building a new tree and rebinding the
     * old one.
     */
    private var rootNode: VNode? = null
    /**
     * The cast requires CardNodeBuilder.create() to return a NodeContainer, otherwise constructing
     * the loader throws ClassCastException.
     */
    private val nodeBuilder = CardNodeBuilder.create() as NodeContainer
    private val cardContext: CardContext = CardContext().apply {
        setNodeBuilder(nodeBuilder)
    }
    /**
     * Loads styles and engines for this card. loadStyleString also reads from and writes into its
     * style model cache.
     */
    private val styleLoader = PreloadTask(cardContext)
    /**
     * Created on first use. applyStyle binds each new engine into it, and dispatchAttach registers
     * it as an EventHandler.
     */
    private val jsEngine by lazy {
        JsMethodDispatcher()
    }

    val session: CardContext
        get() = cardContext

    val context: Context?
        get() = viewRef.get()?.context

    val activity: Activity?
        get() = MagicCubeUtils.getActivity(context)

    fun setLoadListener(listener: LoadCallback) {
        loadListener = listener
    }

    /**
     * Searches only the tree from the last successful render, so it returns null before the first
     * render and after a release.
     */
    fun findNode(nodeId: String): VNode? {
        return rootNode?.findNodeById(nodeId)
    }

    /**
     * Rebinds new data against the style already loaded and does no loading itself. It returns
     * silently when there is no cached style, config or engine, or when url differs from the
     * cached styleUrl. Status 1 is passed, so renderNode and renderWidget skip every JS lifecycle
     * callback.
     */
    public fun updateData(url: String, data: Map<String, Any?>) {
        val cachedModel = cardContext.styleModel ?: return
        val cachedConfig = cardContext.config ?: return
        val cachedEngine = cardContext.jsEngine ?: return
        if (url != cachedModel.styleUrl) {
            return
        }
        // DataModel receives a HashMap either way; any other Map type is copied into a new HashMap
        // first.
        val dataModel = if (data is HashMap) {
            DataModel(data)
        } else {
            DataModel(HashMap(data))
        }
        if (cachedModel.isValidViewModel) {
            dataModel.initResolver(cachedModel.layoutModel)
            postStyleComplete(cachedModel, cachedEngine, cachedConfig, dataModel, 1)
        }
    }

    fun loadPreloaded(metaData: PreloadMeta, magicConfig: MagicCubeConfig) {
        // The entry is evicted before any checks, so it is used up even when the code below falls
        // back to a full loadStyle.
        PreloadManager.evictFromCache(metaData)

        val styleUrl = metaData.url
        val params = metaData.params
        val preloadedModel = metaData.getStyleModel()
        val preloadedEngine = metaData.getJsEngine()

        if (!metaData.isReady() || preloadedModel == null || !preloadedModel.isValidViewModel || preloadedEngine == null) {
            loadStyle(styleUrl, params, magicConfig)
            return
        }

        magicConfig.session?.reportLoadStart()

        val dataModel = DataModel(metaData.params)

        val cachedModel = cardContext.styleModel
        val cachedRootNode = rootNode

        // The shortcut needs the same engine object, a valid cached model with the same URL and a
        // layout, and root data equal by == to the new params. For example, a second call with
        // identical params just reports success again.
        if (cardContext.jsEngine == preloadedEngine &&
            cachedModel?.isValidViewModel == true && cachedModel.styleUrl == styleUrl &&
            cachedModel.layoutModel != null &&
            cachedRootNode?.data?.data == dataModel.data
        ) {
            loadListener?.onLoadSuccess()
            return
        }

        dataModel.initResolver(preloadedModel?.layoutModel)

        magicConfig.session?.reportLoadComplete()

        // Bridges and config are bound before the post, so the session check in postStyleComplete
        // already sees this config when it runs.
        JSEngineInitializer.bindBridges(preloadedEngine, magicConfig, this)

        cardContext.bindConfig(magicConfig)

        postStyleComplete(
            preloadedModel,
            preloadedEngine,
            magicConfig,
            dataModel,
            0
        )
    }

    /**
     * Blank URLs and null params fail early, with separate codes sent to both the session and the
     * listener. Passing forcePreload as true skips the reuse shortcut below, so the style is
     * loaded again even when URL and data match.
     */
    fun loadStyle(styleUrl: String?, params: Map<String, Any?>?, magicConfig: MagicCubeConfig, forcePreload: Boolean = false) {
        val rootView = viewRef.get() ?: return
        if (styleUrl.isNullOrBlank()) {
            magicConfig.session?.reportLoadFail(
                ActivityUtils.LoadStatus.DefaultReportTag.invalidUrlCode(),
                "invalid_url"
            )
            loadListener?.onLoadFailed(
                ActivityUtils.LoadStatus.DefaultReportTag.invalidUrlCode(),
                "invalid_url"
            )
            return
        }
        if (params == null) {
            magicConfig.session?.reportLoadFail(
                ActivityUtils.LoadStatus.DefaultReportTag.invalidDataCode(),
                "invalid_data"
            )
            loadListener?.onLoadFailed(
                ActivityUtils.LoadStatus.DefaultReportTag.invalidDataCode(),
                "invalid_data"
            )
            return
        }

        magicConfig.session?.reportLoadStart()

        val dataModel = if (params is HashMap) {
            DataModel(params)
        } else {
            DataModel(HashMap(params))
        }

        val cachedModel = cardContext.styleModel
        val cachedRootNode = rootNode

        if (forcePreload == false && cachedModel?.isValidViewModel == true && cachedModel.styleUrl == styleUrl &&
            cachedModel.layoutModel != null &&
            cachedRootNode?.data?.data == dataModel.data
        ) {
            loadListener?.onLoadSuccess()
            return
        }
        cardContext.bindConfig(magicConfig)

        // The initializer carries the context, this loader, the config and the data, so the engine
        // that styleLoader produces is set up with them.
        val initializer = JSEngineInitializer(rootView.context)
            .withMagicCard(this)
            .withConfig(magicConfig)
            .installData(dataModel)

        styleLoader.loadStyle(
            styleUrl = styleUrl,
            trace = magicConfig.session,
            initializer = initializer,
            onSucceed = { loadedModel, loadedEngine, updates ->
                updates?.takeIf { it.isNotEmpty() }?.let {
                    // A non-empty update map returned with the style replaces the data before
                    // rendering, and the click listener is told about the new map.
                    dataModel.replaceData(it)
                    magicConfig.loader?.itemClickListener?.onDataUpdated(dataModel.dataMap as HashMap<String, Any>)
                }
                postStyleComplete(
                    loadedModel,
                    loadedEngine,
                    magicConfig,
                    dataModel,
                    0
                )
            },
            onFailed = { _, status, description ->
                Logger2.log("handleStyleLoadFailure >> $styleUrl : $status : $description")
                magicConfig.session?.reportNetFail(status, description)
                postFailure(status, description, magicConfig)
            }
        )
    }

    fun loadStyleString(styleString: String?, data: Map<String, Any?>?, magicConfig: MagicCubeConfig, forcePreload: Boolean = false) {
        // The key is the MD5 hash of the style text, or an empty string when the hash is null. A
        // cached model is reused only if it is valid and its styleUrl equals that hash. A newly
        // parsed model gets bizType as its styleUrl instead, so later calls reuse it only when
        // bizType equals the hash.
        val styleUrl = Md5Utils.hash(styleString) ?: ""
        var styleModel = styleLoader.findStyleModel(styleUrl)
        if (styleModel == null || !styleModel.isValidViewModel || styleModel.styleUrl != styleUrl) {
            styleModel = StyleModel().apply {
                this.styleString = styleString
                this.styleUrl = magicConfig.bizType
                this.layoutModel = parseViewModel()
            }
        }

        // The model is cached in both StyleManager and styleLoader under the hash, and loadStyle
        // is then called with the hash as its styleUrl.
        StyleManager.cacheStyleString(styleUrl, styleModel)
        styleLoader.putStyleModel(styleUrl, styleModel)

        loadStyle(styleUrl, data, magicConfig, forcePreload)
    }

    private fun postFailure(errorCode: Int, errorMessage: String, magicConfig: MagicCubeConfig) {
        // The failure is dropped when the view is gone or its context is not alive. It is also
        // dropped when both sessions exist and differ, meaning the card was reused for another
        // load; if either session is null, the check passes.
        cardContext.post {
            if (viewRef.get() == null || !MagicCubeUtils.isContextAlive(context)) {
                return@post
            }
            val cachedSession = cardContext.config?.session
            val incomingSession = magicConfig.session
            if (cachedSession != null && incomingSession != null && incomingSession.isSameSession(cachedSession).not()) {
                Logger2.log("onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)")
                return@post
            }

            loadListener?.onLoadFailed(errorCode, errorMessage)
        }
    }

    private fun postStyleComplete(
        styleModel: StyleModel,
        engine: JsEngine,
        magicConfig: MagicCubeConfig,
        dataModel: DataModel,
        preloadStatus: Int,
    ) {
        // This does the same checks as postFailure in the opposite order. When the result is
        // dropped, start() is still called on the engine if it is not the one bound to the
        // context.
        cardContext.post {
            val cachedSession = cardContext.config?.session
            val incomingSession = magicConfig.session
            if (cachedSession != null && incomingSession != null && incomingSession.isSameSession(cachedSession).not()) {
                Logger2.log("onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)")
                if (cardContext.jsEngine != engine) {
                    engine.start()
                }
                return@post
            }
            if (viewRef.get() == null || !MagicCubeUtils.isContextAlive(context)) {
                if (cardContext.jsEngine != engine) {
                    engine.start()
                }
                return@post
            }

            applyStyle(styleModel, magicConfig, engine, dataModel, preloadStatus)
        }
    }

    private fun scheduleRelease() {
        // The release is deferred through the context's post rather than run inline.
        cardContext.post {
            releaseState()
        }
    }

    private fun releaseState() {
        // onDestroyed reaches the JS side only when the layout enables the JS lifecycle. Clearing
        // rootNode afterwards forces the next applyLayout to build a fresh tree.
        if (cardContext.styleModel?.layoutModel?.enableJSLifecycle() == true) {
            cardContext.jsEngine?.callOnDestroyed()
        }

        rootNode?.detachWidget()
        rootNode = null
        cardContext.clear()
    }

    private fun applyStyle(
        styleModel: StyleModel,
        magicConfig: MagicCubeConfig,
        engine: JsEngine,
        dataModel: DataModel,
        preloadStatus: Int,
    ) {
        cardContext.attachConfig(magicConfig)

        // Status 0 marks a load or preload and 1 marks a data update from updateData; every report
        // and lifecycle check below receives this value.
        magicConfig.session?.reportParseStart(preloadStatus)

        // A different style URL means the old node tree belongs to another layout, so its state is
        // released before the new tree is built.
        if (cardContext.styleModel?.styleUrl != styleModel.styleUrl) {
            releaseState()
        }
        // When engines switch, start() is called on the outgoing engine before the new one
        // replaces it in both the context and the dispatcher.
        if (cardContext.jsEngine != engine) {
            cardContext.jsEngine?.start()
        }

        cardContext.jsEngine = engine
        jsEngine.bindEngine(engine)

        val layoutModel = styleModel.layoutModel
        if (layoutModel != null) {
            nodeBuilder.setCallback(cardContext)
            applyLayout(
                styleModel,
                layoutModel,
                magicConfig,
                dataModel,
                preloadStatus
            )
        } else {
            // A missing layout model is reported only to the listener, not to the session.
            loadListener?.onLoadFailed(
                ActivityUtils.LoadStatus.DefaultReportTag.viewModelMissingCode(),
                "ViewModel 没有解析"
            )
        }
    }

    private fun applyLayout(
        styleModel: StyleModel,
        layoutModel: LayoutViewModel,
        magicConfig: MagicCubeConfig,
        dataModel: DataModel,
        preloadStatus: Int,
    ) {
        magicConfig.session?.reportParseNodeStart(preloadStatus)

        cardContext.layoutModel = layoutModel
        // Because a change of style URL already released the tree in applyStyle, a different
        // layout always gets a new tree, while the same layout reuses its nodes.
        val currentRoot = rootNode
        if (currentRoot == null) {
            buildNodeTree(styleModel, layoutModel, magicConfig, dataModel, preloadStatus)
        } else {
            bindAndRender(currentRoot, styleModel, magicConfig, dataModel, preloadStatus)
        }
    }

    private fun buildNodeTree(
        styleModel: StyleModel,
        layoutModel: LayoutViewModel,
        magicConfig: MagicCubeConfig,
        dataModel: DataModel,
        preloadStatus: Int,
    ) {
        var node:VNode? = null
        var exception: Throwable? = null
        // A thrown exception and a null result from createNode both end in a parse failure. The
        // message is the exception text, or the fixed fallback when nothing was thrown.
        try {
            node = nodeBuilder.createNode(layoutModel, dataModel)
        } catch (e: Throwable) {
            e.printStackTrace()
            exception = e
        }

        if (node == null) {
            magicConfig.session?.reportParseNodeFail(
                ActivityUtils.LoadStatus.DefaultReportTag.parseErrorCode(),
                exception?.toString() ?: "虚拟节点解析失败",
                preloadStatus
            )
            loadListener?.onLoadFailed(
                ActivityUtils.LoadStatus.DefaultReportTag.parseErrorCode(),
                exception?.toString() ?: "虚拟节点解析失败"
            )
            return
        }

        magicConfig.session?.reportParseNodeEnd(preloadStatus)
        cardContext.reportNodeBuilt(preloadStatus)

        renderWidget(styleModel, node, magicConfig, preloadStatus)
    }

    private fun renderWidget(
        styleModel: StyleModel,
        node: VNode,
        magicConfig: MagicCubeConfig,
        preloadStatus: Int,
    ) {
        // Once the container has been collected, this returns without calling the listener.
        val container = viewRef.get() ?: return
        try {
            magicConfig.session?.reportParseViewStart(preloadStatus)
            val widget = nodeBuilder.layoutHost
                .setConfig(magicConfig)
                .setCardContext(cardContext)
                .createWidget(container.context, node)
            magicConfig.session?.reportParseViewEnd(preloadStatus)
            // Old views are removed only after createWidget succeeds, so a throw there leaves the
            // previous content on screen.
            container.removeAllViews()

            val view = widget.view
            // Only views that implement IWidgetAttachToWindow forward attach, detach and
            // visibility changes to the node. JS callbacks also require the JS lifecycle flag and
            // status 0, and they are posted and skipped if the context has died.
            if (view is IWidgetAttachToWindow) {
                view.setWidgetAttachToWindowChanged(object : IOnWidgetAttachToWindowChanged {
                    override fun onAttachedToWindow() {
                        node.onShow()
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && preloadStatus == 0) {
                            view.post {
                                if (MagicCubeUtils.isContextAlive(view.context).not()) {
                                    return@post
                                }
                                // cardContext.jsEngine is read when the posted block runs, so it
                                // follows any engine swap made after rendering.
                                dispatchVisibility(cardContext.jsEngine, true)
                            }
                        }
                    }

                    override fun onDetachedFromWindow() {
                        node.onHide()
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && preloadStatus == 0) {
                            view.post {
                                if (MagicCubeUtils.isContextAlive(view.context).not()) {
                                    return@post
                                }
                                dispatchVisibility(cardContext.jsEngine, false)
                            }
                        }
                    }

                    override fun onVisibilityChanged(isVisibility: Boolean) {
                        node.setVisible(isVisibility)
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && preloadStatus == 0) {
                            view.post {
                                if (MagicCubeUtils.isContextAlive(view.context).not()) {
                                    return@post
                                }
                                dispatchVisibility(cardContext.jsEngine, isVisibility)
                            }
                        }
                    }
                })
            }
            container.addView(view)

            // rootNode and styleModel are set only after the view is added, so a failure above
            // leaves the earlier state as it was.
            rootNode = node

            cardContext.styleModel = styleModel
            loadListener?.onLoadSuccess()

            if (styleModel.layoutModel?.enableJSLifecycle() == true && preloadStatus == 0) {
                // onCreated is sent only after a new tree is built, never after a rebind.
                view.post {
                    if (MagicCubeUtils.isContextAlive(view.context).not()) {
                        return@post
                    }
                    dispatchAttach(cardContext.jsEngine, magicConfig)
                }
            }
        } catch (e: Throwable) {
            // Any throwable here becomes a truncated stack trace, which is sent to both the
            // session and the listener under the view error code.
            val message = ErrorUtils.getTruncatedStackTrace(e)

            magicConfig.session?.reportParseViewFail(
                ActivityUtils.LoadStatus.DefaultReportTag.viewErrorCode(),
                message,
                preloadStatus
            )
            loadListener?.onLoadFailed(
                ActivityUtils.LoadStatus.DefaultReportTag.viewErrorCode(),
                message
            )
        }
    }

    private fun bindAndRender(
        rootNode: VNode,
        styleModel: StyleModel,
        magicConfig: MagicCubeConfig,
        dataModel: DataModel,
        preloadStatus: Int,
    ) {
        // The try expression gives true on success and false after reporting a parse failure, and
        // a failure stops the flow before rendering.
        val bound = try {
            nodeBuilder.bindNode(rootNode, dataModel)
            magicConfig.session?.reportParseNodeEnd(preloadStatus)

            true
        } catch (e: Throwable) {
            e.printStackTrace()
            magicConfig.session?.reportParseNodeFail(
                ActivityUtils.LoadStatus.DefaultReportTag.parseErrorCode(),
                e.toString(),
                preloadStatus,
            )
            loadListener?.onLoadFailed(
                ActivityUtils.LoadStatus.DefaultReportTag.parseErrorCode(),
                e.toString()
            )
            false
        }

        if (bound.not()) {
            return
        }

        cardContext.reportNodeBuilt(preloadStatus)

        renderNode(styleModel, rootNode, magicConfig, preloadStatus)
    }

    private fun renderNode(
        styleModel: StyleModel,
        node: VNode,
        magicConfig: MagicCubeConfig,
        preloadStatus: Int,
    ) {
        // This path never removes or adds views in the container. It recreates the widget for the
        // existing node and then reads the view back from node.widget.
        val container = viewRef.get() ?: return
        try {
            magicConfig.session?.reportParseViewStart(preloadStatus)

            nodeBuilder.layoutHost
                .setConfig(magicConfig)
                .setCardContext(cardContext)
                .createWidget(container.context, node)

            magicConfig.session?.reportParseViewEnd(preloadStatus)

            cardContext.styleModel = styleModel

            this.rootNode = node

            loadListener?.onLoadSuccess()

            val view = node.widget?.view

            if (styleModel.layoutModel?.enableJSLifecycle() == true && preloadStatus == 0 && view != null) {
                view.post {
                    if (MagicCubeUtils.isContextAlive(view.context).not()) {
                        return@post
                    }
                    // Visible means VISIBLE and at least partly on screen by getLocalVisibleRect.
                    // For example, a VISIBLE view that is scrolled fully off screen sends false to
                    // onUpdated.
                    dispatchWindowVisibility(
                        cardContext.jsEngine,
                        view.visibility == View.VISIBLE && view.getLocalVisibleRect(Rect()),
                        magicConfig
                    )
                }
            }
        } catch (e: Throwable) {
            val message = ErrorUtils.getTruncatedStackTrace(e)
            magicConfig.session?.reportParseViewFail(
                ActivityUtils.LoadStatus.DefaultReportTag.viewErrorCode(),
                message,
                preloadStatus
            )
            loadListener?.onLoadFailed(
                ActivityUtils.LoadStatus.DefaultReportTag.viewErrorCode(),
                message
            )
        }
    }

    /**
     * true maps to callDidAppear and false to callDidDisappear, and a null engine leads to no
     * call.
     */
    private fun dispatchVisibility(engine: JsEngine?, isVisibility: Boolean) = StringUtils2.runSafely {
        if (isVisibility) {
            engine?.callDidAppear()
        } else {
            engine?.callDidDisappear()
        }
    }

    private fun dispatchWindowVisibility(engine: JsEngine?, isVisibility: Boolean, magicConfig: MagicCubeConfig) = StringUtils2.runSafely {
        engine?.callOnUpdated(isVisibility)
    }

    private fun dispatchAttach(engine: JsEngine?, magicConfig: MagicCubeConfig) = StringUtils2.runSafely {
        engine?.callOnCreated()
        // The lazily created dispatcher must be an EventHandler for this cast to succeed.
        magicConfig.loader?.interceptListener?.registerHandler(jsEngine as EventHandler)
    }

    fun destroy() {
        // The release is only posted, so it runs after the start() call and reset() below have
        // already run.
        scheduleRelease()

        val previousEngine = cardContext.jsEngine
        if(previousEngine != null)
            previousEngine.start()

        // 重置状态
        cardContext.reset()
    }
}

/*
 * Builds and drives a card feed: Lego.Builder assembles a CardManager, layout config, card factory
 * chain, performance tracker and per-page cache around a LegoRecyclerView, and returns an idle
 * Lego. Calling start() shows any supplied modules first, then cached modules when
 * loadConfig.enabled is set, then asks the PagePreloadListener for network modules. Every batch
 * goes through dispatchModules, which orders it against the configured ModuleList and hands it to
 * the CardManager. Lego also subscribes to the CardManager's action events, so native reload URLs
 * fetch either the whole page or a single card by key. The hasNetData flag keeps a late
 * asynchronous cache read from replacing network data already shown.
 */
package com.cytavel.library.lego.engine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.convert.provider.FallbackProtocolProvider
import com.cytavel.library.lego.convert.provider.PrimaryProtocolProvider
import com.cytavel.library.lego.convert.provider.ProtocolProvider
import com.cytavel.library.lego.util.getModuleKey
import com.cytavel.library.lego.util.isCallNative
import com.cytavel.library.lego.util.urlContains
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LoadMoreFooter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.engine.pagepreload.PageParams
import com.cytavel.library.lego.engine.pagepreload.PagePreloadListener
import com.cytavel.library.lego.engine.pagepreload.PagePreloadListener.ModuleLoadListener
import com.cytavel.library.lego.engine.pagepreload.PageRequest
import com.cytavel.library.lego.engine.support.cache.LegoPageCache
import com.cytavel.library.lego.helper.DependCard
import com.cytavel.library.lego.helper.DslCard
import com.cytavel.library.lego.helper.FooterLegoModule
import com.cytavel.library.lego.helper.ListLegoModule
import com.cytavel.library.lego.helper.SimpleLegoModule
import com.cytavel.library.lego.helper.banner.AdBannerCard
import com.cytavel.library.lego.helper.grid.GridCardSimple
import com.cytavel.library.lego.helper.grid.helper.GridSpotLightListener
import com.cytavel.library.lego.helper.grid.helper.GridSpotLightManager
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.library.lego.protocol.RequestCommand
import com.cytavel.library.lego.support.LegoLayoutHelper
import com.cytavel.library.lego.support.ModuleList
import com.cytavel.library.lego.support.ModuleOrderer
import com.cytavel.library.lego.support.PagePerformanceTracker
import com.cytavel.library.lego.support.expose.AbstractExposeChecker

/**
 * ## 引擎层入口
 *
 * - 1.`start()` 加载流程中, 各项操作, 如初始化, 参数传递等
 * - 2.`start()` 的使用时机, 应该在所有参数和字段初始化完成后
 * - 3.通过`addEventObserver()`增加event监听
 */
class Lego private constructor(
        cardManager: CardManager,
        private val loadConfig: LoadConfig,
        private val performanceTracker: PagePerformanceTracker,
        private val pageCache: LegoPageCache,
        private val pageKey: String = ""
) : Observer<ActionEvent>, RequestCommand {
    /**
     * Replaced only through this property; start() and the dispatch methods always read the
     * current value, so a swapped manager gets the next batch.
     */
    var cardManager: CardManager
    /**
     * Assigned only by Builder.build(); while null, loadNet(), execute() and the param setters all
     * do nothing.
     */
    var preloadListener: PagePreloadListener? = null
        private set
    /**
     * Configured module layout from Builder.setModules(), passed to ModuleOrderer on every
     * dispatch to order incoming modules.
     */
    private var moduleList: ModuleList? = null
    /**
     * Set once a network batch arrives with at least one module; the asynchronous cache callback
     * checks it so stale cache never overwrites network cards.
     */
    private var hasNetData = false

    init {
        this.cardManager = cardManager
    }

    /**
     * 事件监听
     *
     * @param actionEvent 事件
     */
    override fun onChanged(actionEvent: ActionEvent?) {
        // Lego registers itself as an observer in start(), so every event from the CardManager
        // lands here.
        handleEvent(actionEvent)
    }

    /**
     * ## 完成初始化后, 初始化加载卡片流
     * ## 同步相关字段
     * - PagePerformanceTracker
     *
     *
     *
     * @param data
     * @param engine Engine
     * @return Lego
     */
    @Deprecated(message = "不再建议走此方法, 请调用基于2个start()方法. 回调在 [Builder] 中设置")
    fun startWithEngine(data: List<ModuleEntity>? = null,
                        engine: EngineLifecycle? = null,
                        adapter: LegoEngineAdapter? = null,
                        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE): Lego {
        // Wires the lifecycle callbacks into the tracker, and the adapter into both the
        // CardManager and its protocol handler, replacing whatever Builder.build() set before
        // starting.
        performanceTracker.listener = engine
        cardManager.engine = adapter
        cardManager.layoutConfig.protocolHandler = adapter
        return start(data, fillDataSource)
    }

    /**
     * Must be called after the Builder has set everything, since it reads loadConfig,
     * preloadListener and moduleList at once; calling it again repeats every step, including
     * registering another event observer.
     */
    fun start(data: List<ModuleEntity>? = null,
              fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        cardManager.apply {
            // Lets cards ask Lego to fetch their own data, which comes back through execute().
            requestCommand = this@Lego
            // Ties cache and preload cleanup to the CardManager's destroy callback.
            onDestroyCallback = { release() }
        }
        // Caller-supplied modules are dispatched synchronously before any cache or network work,
        // so they appear first; null or empty data dispatches nothing.
        dispatchModules(data, fillDataSource, true)
        // With caching disabled only the network result is shown.
        if (loadConfig.enabled) {
            loadFromCache()
        }
        // Started after the cache step so a synchronous cache dispatch is already on screen when
        // network data replaces it.
        loadNet()
        // Registers this instance so reload URLs posted by cards reach handleEvent().
        addEventObserver(this)
        return this
    }

    /**
     * Same as start() with no initial data and the default fill data source.
     */
    fun load(): Lego {
        return start()
    }

    /**
     * Any exception is swallowed; if the preload release throws, the cache is not cleared.
     */
    fun release() {
        try {
            preloadListener?.release()
            pageCache.clear()
        } catch (ignore: Exception) {
        }
    }

    /**
     * isUpdateList is passed through as dispatchModules' isAppendList flag.
     */
    fun loadNet(isUpdateList: Boolean = true) {
        preloadListener?.loadModules(PageRequest(pageKey), object : ModuleLoadListener {
            override fun onModulesLoaded(modules: List<ModuleEntity>) {
                // An empty result does not set hasNetData, so a pending asynchronous cache read
                // may still show afterwards.
                if (modules.size > 0) {
                    hasNetData = true
                }
                // The network phase ends here on both success and error, so the tracker's timing
                // covers failures too.
                performanceTracker.markNetDataFinished()
                performanceTracker.listener?.onEngineRelease()
                // Network modules are dispatched before being cached, so the screen updates even
                // if saving fails later.
                dispatchModules(modules, LegoDataSource.NET_DATA_SOURCE, isUpdateList)
                // Even an empty result is saved, replacing the previous page cache.
                pageCache.saveCache(modules)
                // Stores the layout entities computed by this dispatch alongside the cache.
                preLayout()
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                performanceTracker.markNetDataFinished()
                performanceTracker.listener?.onEngineError(errorCode, errorMessage)
                // Errors only reach the lifecycle listener and analytics; the cards already shown
                // stay as they are.
                reportNetError(errorCode, errorMessage)
            }
        })
    }

    /**
     * Report Net Error
     *
     * @param errorCode
     * @param errorMessage
     */
    private fun reportNetError(errorCode: Int, errorMessage: String?) {
        // A null message is recorded as an empty string so the event map never holds null.
        Analytics.trackEvent("lego网络异常", hashMapOf("code" to errorCode.toString(), "msg" to (errorMessage ?: "")))
    }

    fun preLayout() {
        // Reads the shared preLayoutEntities from LegoLayoutHelper, so it should run after a
        // dispatch has laid out cards.
        pageCache.savePreLayout(LegoLayoutHelper.preLayoutEntities)
    }

    /**
     * 异步执行更新数据
     *
     * @param card
     */
    override fun execute(card: LegoPage) {
        // Requests only the card's own key for this page; the answer is routed to that card by
        // CardRefreshCallback, not through dispatchModules.
        if (null != preloadListener) {
            val request = PageRequest(pageKey, arrayOf(card.key))
            preloadListener?.loadModules(request, CardRefreshCallback(card))
        }
    }

    /**
     * 提供请求参数支持
     *
     * @param key
     * @param value
     */
    fun putParam(key: String, value: Any?): Lego {
        // The property is copied to a local first because a smart cast does not apply to a mutable
        // property; listeners not implementing PageParams silently ignore the parameter.
        val listener: Any? = preloadListener
        if (null != listener) {
            if (listener is PageParams) {
                (listener as PageParams).putParam(key, value)
            }
        }
        return this
    }

    /**
     * 提供请求参数支持
     *
     * @param params
     */
    fun putParams(params: Map<String, Any?>?): Lego {
        // Same route as putParam; a null map is passed on to the listener unchanged.
        val listener: Any? = preloadListener
        if (null != listener) {
            if (listener is PageParams) {
                (listener as PageParams).putParams(params)
            }
        }
        return this
    }

    /**
     * dispatch数据
     *
     * @param modules
     * @param dataSource
     */
    private fun dispatchModules(modules: List<ModuleEntity>? = null, dataSource: LegoDataSource, isAppendList: Boolean = true) {
        // Inside run the receiver is the CardManager, so engine, parentView, pageKey and the
        // update calls below all belong to it.
        cardManager.run {
            // The engine sees the raw, unordered batch first, even when it is null or empty.
            engine?.onDataReady(modules, dataSource)
            // A mutable copy is handed to the orderer, so the caller's list is not passed on; the
            // result may still be null or empty.
            val orderedModules: MutableList<ModuleEntity>? = ModuleOrderer.sortModules(moduleList, modules?.toMutableList(), dataSource)
            engine?.beforeCompose(orderedModules, dataSource)
            // A null or empty ordered list stops here: no tracker marks, no data source change and
            // no adapter update.
            if (!(orderedModules.isNullOrEmpty())) {
                performanceTracker.markComposeStarted()
                if (parentView.isFooterShow()) {
                    // This synthetic key is what FooterCardFactory turns into a FooterLegoModule,
                    // so the footer is always the last module of a batch.
                    orderedModules.add(ModuleEntity("_footer"))
                }
                for (moduleEntity in orderedModules) {
                    // Stamps the manager's page key on every module, the footer included, before
                    // cards are built.
                    moduleEntity.pageKey = this.pageKey
                }
                setDataSource(dataSource, isAppendList)
                // AdapterRefresher runs after the update to rebuild the adapter list when the
                // module count or order changed.
                updateModules(orderedModules, dataSource, isAppendList, AdapterRefresher(this, this@Lego))
                performanceTracker.markDataDispatchFinished()
            }
        }
    }

    /**
     * Re-renders an existing card by itself; unlike loadByKey it makes no request. A blank key or
     * unknown module is ignored.
     */
    fun refreshByKey(moduleKey: String?) {
        if (moduleKey.isNullOrBlank()) return
        // A module that exists but is not a LegoPage makes this cast throw ClassCastException.
        val card = cardManager.getModuleByKey(moduleKey) as LegoPage?
        card?.refresh()
    }

    fun loadByKey(moduleKey: String?) {
        // Blank or unknown keys are ignored; otherwise the card is fetched through execute().
        if (moduleKey.isNullOrBlank()) return
        val card = cardManager.getModuleByKey(moduleKey) as LegoPage?
        if (card != null) execute(card)
    }

    /**
     * 分发数据到指定卡片
     *
     * @param moduleKey
     * @param data
     */
    fun dispatchData(moduleKey: String?,
                     data: Any?,
                     legoDataSource: LegoDataSource = LegoDataSource.NET_DATA_SOURCE) {
        // Pushes caller-provided data straight into one card, with no request or ordering step.
        if (moduleKey.isNullOrBlank()) return
        val card = cardManager.getModuleByKey(moduleKey) as LegoPage?
        card?.onDataRefresh(data, legoDataSource)
    }

    /**
     * 获取缓存数据
     *
     * @return
     */
    val cachedModules: List<ModuleEntity>?
        get() {
            // Without a custom loader only the page cache is used; with one, the cache is used
            // just when the loader returns null or empty.
            val loader = loadConfig.loader ?: return pageCache.loadCache()
            var modules = loader.getModules(pageKey)
            if (modules.isNullOrEmpty()) {
                modules = pageCache.loadCache()
            }
            return modules
        }

    fun pause() {
        // Pause, resume and destroy all go straight to the CardManager, which owns the cards'
        // lifecycle.
        cardManager.onPause()
    }

    fun resume() {
        cardManager.onResume()
    }

    fun destroy() {
        cardManager.onDestroy()
    }

    /**
     * 注册事件订阅
     *
     * @param observer
     */
    fun addEventObserver(observer: Observer<ActionEvent>) {
        // Observers are registered on the CardManager's event stream; start() adds Lego itself
        // this way.
        cardManager.observeEvents(observer)
    }

    /**
     * 事件派发
     *
     * @param actionEvent
     */
    fun handleEvent(actionEvent: ActionEvent?) {
        // Only native-call events are handled; everything else passes through untouched.
        if (isCallNative(actionEvent)) {
            //页面刷新 - include 主动刷新,网络请求数据
            if (urlContains(actionEvent, "legoCallNative/reloadList")) {
                // reloadList is tested before reload because its path begins with the reload path,
                // so the order keeps a containment match from taking the single-card branch.
                loadNet()
            } else if (urlContains(actionEvent, "legoCallNative/reload")) {
                // The module key is taken from the event itself, so a single card is fetched, not
                // the whole page.
                loadByKey(getModuleKey(actionEvent))
            }
        }
    }

    /**
     * 设置格子点亮监听器
     *
     * @param observer
     */
    fun addGridListener(observer: GridSpotLightListener) {
        // Registers with the shared GridSpotLightManager, not with this Lego instance.
        GridSpotLightManager.registerListener(observer)
    }

    fun releaseGridListeners() {
        // Takes no argument, so nothing here ties the removal to a particular registered listener.
        GridSpotLightManager.unregisterListener()
    }

    /**
     * Receives a single-card response; the card's error path is left empty, so a failed request
     * leaves it unchanged.
     */
    private class CardRefreshCallback(private val card: LegoPage) : ModuleLoadListener {
        override fun onModulesLoaded(modules: List<ModuleEntity>) {
            var newData: Any? = null
            // The first module whose key matches wins; if none matches, the card is still
            // refreshed, with null data.
            for (module in modules) {
                if (module.moduleKey == card.key) {
                    newData = module.moduleData
                    break
                }
            }
            card.onDataRefresh(newData, LegoDataSource.NET_DATA_SOURCE)
        }

        override fun onError(errorCode: Int, errorMessage: String?) {
        }
    }

    /**
     * A custom loader with data wins and the page cache is skipped; otherwise the page cache is
     * read asynchronously or synchronously depending on autoRefresh.
     */
    private fun loadFromCache() {
        val loader = loadConfig.loader
        if (loader != null) {
            val modules = loader.getModules(pageKey)
            if (!modules.isNullOrEmpty()) {
                dispatchModules(modules, LegoDataSource.CACHE_DATA_SOURCE, true)
                return
            }
        }
        if (loadConfig.autoRefresh) {
            // This read can finish after loadNet() returns, so hasNetData is checked on arrival.
            pageCache.loadAsync { moduleList: List<ModuleEntity> ->
                if (hasNetData) {
                    return@loadAsync
                }
                dispatchModules(moduleList, LegoDataSource.CACHE_DATA_SOURCE, true)
            }
        } else {
            // Synchronous read; the result is dispatched before start() goes on to loadNet().
            dispatchModules(pageCache.loadCache(), LegoDataSource.CACHE_DATA_SOURCE, true)
        }
    }

    /**
     * Passed to updateModules; oldSizeChanged true means the module count or order changed, so the
     * recycler's adapters must be rebuilt.
     */
    private class AdapterRefresher(private val cardManager: CardManager, private val lego: Lego) : ((Boolean) -> Unit) {
        override fun invoke(oldSizeChanged: Boolean) {
            if (oldSizeChanged) {
                // Collected in forEachModule's iteration order, which becomes the adapter order on
                // screen; a page may add several adapters.
                val adapters: MutableList<BaseCardAdapter> = ArrayList()
                cardManager.forEachModule(AdapterCollector(adapters))
                LegoLog.logWithTag("legoPoor", "--setAdapters更新数量或排序--")
                cardManager.setAdapters(adapters)
            }
            // Runs whether or not adapters were replaced, marking the start of view creation for
            // every dispatch.
            lego.performanceTracker.markCreateViewStarted()
        }

    }

    /**
     * Appends every adapter of each visited page into the shared list owned by AdapterRefresher.
     */
    private class AdapterCollector(private val adapters: MutableList<BaseCardAdapter>) : ((Map.Entry<String, LegoPage>) -> Unit) {
        override fun invoke(entry: Map.Entry<String, LegoPage>) {
            adapters.addAll(entry.value.getAdapters())
        }

    }

    /**
     * 外部配置项与初始化入口
     *
     */
    class Builder(var recyclerView: LegoRecyclerView) {
        /**
         * Used for the page cache, the performance tracker, the CardManager and every network
         * request.
         */
        private var pageKey: String = ""
        private var preloadListener: PagePreloadListener? = null  //页面首次加载监听器
        private var moduleList: ModuleList? = null    //engine内部使用的模块列表

        private var footerHolder: LoadMoreFooter? = null
        private var cardConverter: ModuleConverter<LegoPage>? = null
        private var layoutConfig: LayoutConfig? = null
        private var fragment: Fragment? = null
        private var engineAdapter: LegoEngineAdapter? = null
        /**
         * Forwarded unchanged to CardManager.setLoadMoreState() at build time.
         */
        private var loadMoreState: Int = 0
        private var layoutMode: Int? = null
        private var exposeChecker: AbstractExposeChecker? = null
        /**
         * Copied into a new map by createLayoutConfig(), so later changes to the caller's map do
         * not reach the layout.
         */
        private var extras: HashMap<String, @JvmSuppressWildcards Any>? = null
        private var loadConfig: LoadConfig? = null

        /**
         * 设置所在Fragment
         *
         * @param fragment
         */
        fun setFragment(fragment: Fragment?): Builder {
            this.fragment = fragment
            return this
        }

        /**
         * 加载更多状态
         *
         * @param loadMoreState
         * @return
         */
        fun setLoadMoreState(loadMoreState: Int): Builder {
            this.loadMoreState = loadMoreState
            return this
        }

        fun setEngineAdapter(adapter: LegoEngineAdapter?): Builder {
            // A null adapter keeps any adapter set earlier.
            adapter?.let { this.engineAdapter = it }
            return this
        }

        fun setLayoutMode(layoutMode: Int): Builder {
            this.layoutMode = layoutMode
            return this
        }

        fun setExtras(extras: HashMap<String, Any>?): Builder {
            // Null keeps any earlier extras; ignored if a LayoutConfig was supplied through
            // setLayoutConfig().
            extras?.let { this.extras = it }
            return this
        }

        fun setExposeChecker(exposeChecker: AbstractExposeChecker?): Builder {
            // Null keeps any earlier checker; like extras it only reaches a LayoutConfig that the
            // Builder creates itself.
            exposeChecker?.let { this.exposeChecker = it }
            return this
        }

        /**
         * 外部设置Footer
         *
         * @param footerHolder Footer
         * @return Builder
         */
        fun setFooterHolder(footerHolder: LoadMoreFooter?): Builder {
            // Unlike the adapter setters, null clears an earlier footer, and build() then installs
            // none.
            this.footerHolder = footerHolder
            return this
        }

        /**
         * 用于外部卡片工厂实现接入
         *
         * @param converter
         * @return
         */
        fun setCardFactory(converter: ModuleConverter<LegoPage>?): Builder {
            // Shares the cardConverter field with setPrimaryCardFactory(), so whichever of the two
            // is called last wins.
            this.cardConverter = converter
            return this
        }

        /**
         * 用于外部卡片工厂优先实现接入
         *
         * @param cardFactory 待实现Factory
         * @return Builder
         */
        fun setPrimaryCardFactory(cardFactory: ModuleConverter<LegoPage>?): Builder {
            // Wraps the given factory around a fresh ProtocolProvider; null leaves the current
            // converter in place.
            cardFactory?.let { this.cardConverter = PrimaryProtocolProvider(ProtocolProvider(), it) }
            return this
        }

        /**
         * 配置缓存加载项
         *
         * @param cacheConfig 缓存加载配置
         * @return Builder
         */
        fun setLoadConfig(cacheConfig: LoadConfig): Builder {
            this.loadConfig = cacheConfig
            return this
        }

        /**
         * 设置页面key，用于区分页面，主要用于页面间的参数传递
         *
         * @param pageKey
         */
        fun setPageKey(pageKey: String): Builder {
            this.pageKey = pageKey
            return this
        }

        /**
         * 设置模块数据监听器(异步)
         *
         * @param dataProvider
         */
        fun setPreloadListener(dataProvider: PagePreloadListener): Builder {
            // Without this, the built Lego never loads network data.
            this.preloadListener = dataProvider
            return this
        }

        /**
         * 动态模块配置项
         *
         * @param moduleList
         * @return
         */
        fun setModules(moduleList: List<ModuleEntity>?): Builder {
            // Converts the raw entities now; the result is used by ModuleOrderer on every
            // dispatch.
            this.moduleList = ModuleList.create(moduleList)
            return this
        }

        /**
         * 动态布局配置项
         *
         * @param layoutConfig LayoutConfig
         * @return Builder
         */
        @Deprecated(message = "不再建议直接设置LayoutConfig, 全部拍平到此Builder中设置")
        fun setLayoutConfig(layoutConfig: LayoutConfig): Builder {
            // When set, layoutMode, extras and exposeChecker are not applied, since
            // createLayoutConfig() is skipped.
            this.layoutConfig = layoutConfig
            return this
        }

        /*******************************************************************************
         *
         *              构建组装对象
         *
         *******************************************************************************/
        /**
         * 构建
         * - `FooterHolder`
         * - `LayoutConfig`
         * - `setProtocolHandler`
         * - `CardManager`
         * - `createCardFactory`
         *
         * @return Lego
         */
        fun build(): Lego {
            // The footer is attached before recyclerView.init(), so it is present when the layout
            // is set up.
            footerHolder?.let { recyclerView.setFooterHolder(it) }
            val layoutConfig: LayoutConfig = this.layoutConfig ?: createLayoutConfig()
            // Always overwritten, with null when no engine adapter was set, even on a LayoutConfig
            // the caller supplied.
            layoutConfig.protocolHandler = engineAdapter
            recyclerView.init(layoutConfig)
            // Created after the recycler is initialised with the same layout config, which the
            // CardManager also keeps.
            val cardManager = createCardManager(layoutConfig)
            // Without setLoadConfig() the defaults of LoadConfig() decide whether the cache is
            // used.
            val loadConfig = loadConfig ?: LoadConfig()
            val performanceTracker = PagePerformanceTracker(recyclerView, pageKey)
            engineAdapter?.let { performanceTracker.listener = it }
            val context = recyclerView.context
            // Cache is keyed by pageKey, so pages built with the same key share stored modules.
            val pageCache = LegoPageCache(context, pageKey)
            val lego = Lego(cardManager, loadConfig, performanceTracker, pageCache, pageKey)
            // Set after construction through the private setter; build() does not call start().
            lego.preloadListener = preloadListener
            lego.moduleList = moduleList
            return lego
        }

        /**
         * ## 创建设置相应的LayoutConfig
         * - `setLayoutMode`
         * - `setExposeListener`
         * - `setExtras`
         *
         * @return LayoutConfig
         */
        private fun createLayoutConfig(): LayoutConfig {
            val layoutConfig = LayoutConfig()
            layoutMode?.let { layoutConfig.setLayoutMode(it) }
            // Copies the extras so the layout config owns its own map.
            extras?.let { layoutConfig.extras = HashMap<String, Any?>(it) }
            exposeChecker?.let { layoutConfig.exposeChecker = it }
            return layoutConfig
        }

        /**
         * ## 创建个性化CardManager
         *
         * @return CardManager
         */
        private fun createCardManager(layoutConfig: LayoutConfig): CardManager {
            val cardManager = CardManager(
                    recyclerView,
                    createCardFactory(cardConverter),
                    layoutConfig
            )
            // Each optional value is applied only when present, leaving CardManager's own defaults
            // otherwise.
            fragment?.let { cardManager.fragment = it }
            cardManager.pageKey = pageKey
            engineAdapter?.let { cardManager.engine = it }
            cardManager.setLoadMoreState(loadMoreState)
            return cardManager
        }

        /**
         * 创建卡片工厂方法
         *
         *  - 优先级 1.cardConverter 2.Module类型 3.FooterFactory 4.DSL
         *
         * @param moduleCardFactory
         * @return
         */
        private fun createCardFactory(moduleCardFactory: ModuleConverter<LegoPage>?): ModuleConverter<LegoPage> {
            var finalFactory = moduleCardFactory
            //创建Factory或使用外部
            if (null == finalFactory) {
                // Without an external converter a plain ProtocolProvider fills that role.
                finalFactory = ProtocolProvider()
            }
            //生成创建卡片的内容
            var cardFactory: ModuleConverter<LegoPage> = ModuleCardFactory()
            //增加Primary
            cardFactory = PrimaryProtocolProvider(cardFactory, finalFactory)
            //增加Footer和DSL兜底
            cardFactory = FallbackProtocolProvider(cardFactory, FooterCardFactory())
            // The chain is PrimaryProtocolProvider over ModuleCardFactory and the chosen
            // converter, with FooterCardFactory as the fallback around all of it.
            return cardFactory
        }

        /**
         * 按模块类型创建卡片的工厂
         *
         */
        class ModuleCardFactory : ModuleConverter<LegoPage> {
            override fun convert(conversion: ModuleEntity?): LegoPage? {
                val moduleEntity: ModuleEntity? = conversion
                var card: LegoPage? = null
                if (null == moduleEntity) {
                    return null
                }
                // Types 2 to 6 each map to one card class; any other type returns null, leaving it
                // to the outer providers. For example, type 3 gives a ListLegoModule whose header
                // flag comes from the entity.
                when (moduleEntity.moduleType) {
                    2 -> //非列表的类型
                        card = SimpleLegoModule()
                    3 -> card = ListLegoModule(moduleEntity.withHeader())
                    4 -> card = AdBannerCard()
                    5 -> card = GridCardSimple()
                    6 -> card = DependCard()
                }
                return card
            }
        }

        /**
         * FooterFactory, 兼DSL兜底
         *
         */
        class FooterCardFactory : ModuleConverter<LegoPage> {
            override fun convert(conversion: ModuleEntity?): LegoPage? {
                val moduleEntity: ModuleEntity? = conversion
                // A null entity fails both checks and yields null; the footer key is tested before
                // dslUrl, so a footer entity never becomes a DslCard.
                return if ("_footer" == moduleEntity?.moduleKey) {
                    FooterLegoModule()
                } else if (!moduleEntity?.dslUrl.isNullOrEmpty()) {
                    DslCard()
                } else null
            }
        }

    }
}

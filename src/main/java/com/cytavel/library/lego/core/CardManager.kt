/*
 * Manages the LegoPage modules shown in a LegoRecyclerView. At construction it registers the
 * load-more and expose scroll listeners and applies the refresh strategy from the config.
 * Attaching a module gives it an id in attach order and passes it this manager, the request
 * command and the config. It also wires load-more callbacks to the footer, creates the module's
 * adapters and records the module in moduleMap by key. Page resume, pause and destroy are
 * forwarded to the expose listener; destroy also unregisters the scroll listeners.
 */
package com.cytavel.library.lego.core

import androidx.lifecycle.LifecycleObserver

import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ChangeListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.library.lego.protocol.PageBase
import com.cytavel.library.lego.protocol.RequestCommand
import com.cytavel.library.lego.support.LegoLayoutHelper
import com.cytavel.library.lego.support.expose.ExposeScrollListener

class CardManager(
    recyclerView: LegoRecyclerView,
    moduleProvider: ModuleConverter<LegoPage>,
    /**
     * 配置对象
     */
    var layoutConfig: LayoutConfig
) : ModuleManager<LegoPage>(recyclerView, moduleProvider), LifecycleObserver, ChangeListener {
    var pageKey: String? = ""

    /**
     * 暴露监听，埋点相关
     */
    private var exposeListener: ExposeScrollListener? = null

    /**
     * load more
     */
    private val loadMoreListener: OnLoadMoreScrollerListener =
        OnLoadMoreScrollerListener(recyclerView, this)

    /**
     * command for request data.
     */
    var requestCommand: RequestCommand? = null

    /**
     * Scroll listeners are called in the order they were added, so load-more runs before the
     * expose listener on each scroll.
     */
    init {
        recyclerView.addOnScrollListener(loadMoreListener)
        initExposeListener()
        // Only the config's strategy at construction is applied here; later changes must go
        // through updateRefreshStrategy.
        updateRefreshStrategy(layoutConfig.refreshStrategy)
    }

    /**
     * 将刷新策略交给加载更多监听
     */
    fun updateRefreshStrategy(strategy: LayoutConfig.DataRefreshStrategy) {
        refreshStrategy = strategy
    }

    override fun addModule(module: LegoPage) {
        // Modules added through the base API take the same attach path as addCardModule.
        addCardModule(module as LegoPage)
    }

    override fun removeModule(module: LegoPage) {
        // Removal goes through detachModule, which adds layout-specific adapter removal on top of
        // the base removal.
        detachModule(module as LegoPage)
    }

    private fun initExposeListener() {
        // The guard ensures the expose listener is created and registered only once.
        if (this.exposeListener == null) {
            // 暴露Item相关监听，埋点等通过此监听实现
            exposeListener = ExposeScrollListener(parentView, this)
            exposeListener?.let {
                parentView.addOnScrollListener(it)
            }
        }
    }

    fun setDataSource(dataSource: LegoDataSource, refreshData: Boolean = true) {
        // Each new data source re-enables load-more, then the expose listener is told of the
        // change.
        loadMoreListener.loadMoreEnabled = true

        exposeListener?.onDataSourceChanged(dataSource)
    }

    override fun onPageResume() {
        super.onPageResume()
        exposeListener?.onResume()
    }

    override fun onPagePause() {
        super.onPagePause()
        exposeListener?.onPause()
    }

    /**
     * How many items before the end a load-more starts (the builder's load-more setting).
     */
    fun setLoadMoreState(state: Int) {
        loadMoreListener.preLoadNum = state
    }

    fun addCardModule(module: LegoPage) {
        attachModule(module)
    }

    private fun attachModule(module: LegoPage) {
        val key = module.key
        // A module whose key is already registered is silently ignored: the first one wins and no
        // id is used up.
        if (moduleMap.keys.contains(key)) {
            return
        }

        // Post-increment: if sortOrder is 3, the module gets id 3 and the counter becomes 4.
        // findModuleById matches on this id.
        module.id = sortOrder++

        module.changeLister = this
        module.requestCommand = requestCommand
        module.layoutConfig = layoutConfig
        bindLoadMore(module)

        module.onAttachPage(parentView)
        // The fragment callback only happens when a fragment is present.
        fragment?.let { module.onAttachFragment(it) }
        //创建模块扩展
        attachExtension(module)
        module.createAdapters(layoutConfig)

        // The module is stored only after its adapters exist; the duplicate check above relies on
        // this map.
        moduleMap[key] = module
        module.eventData = eventData

        module.eventObserver?.apply {
            observeEvents(this)
        }
        module.lifeCircleListener?.apply {
            lifecycleListeners.add(this)
        }
        // onCreate runs after the module is registered and its event and lifecycle listeners are
        // hooked up.
        module.onCreate()//called only once while created.

        engine?.onModuleAttached(module)
        // Adapters reach the view here only under AFTER_CREATE; under other strategies they have
        // to be pushed separately, for example through setAdapters.
        if (LayoutConfig.ModuleNotifyStrategy.AFTER_CREATE == layoutConfig.notifyStrategy) {
            parentView.addAdapters(module.getAdapters())
            module.afterAddAdapters()
        }
    }

    private fun attachExtension(module: LegoPage) {
        // Only PositionMapper modules get a LegoLayoutHelper, with the config's exposeListener as
        // its layout provider.
        if (module is PositionMapper) {
            val layoutHelper = LegoLayoutHelper(context, module)
            layoutHelper.layoutProvider = layoutConfig.exposeListener
            module.extension = layoutHelper
        }
    }

    private fun bindLoadMore(module: LegoPage) {
        if (module is LoadMoreController) {
            bindLoadMoreController(module)
        }
    }

    private fun bindLoadMoreController(loadMoreController: LoadMoreController) {
        // Maps module load states onto the footer: refresh shows loading, load-more calls loadEnd
        // and retry calls noMoreData.
        loadMoreController.setStateListener(object : LoadStateListener {
            override fun onRefresh() {
                parentView.onLoading()
            }

            override fun onLoadMore() {
                parentView.loadEnd()
            }

            override fun onRetry() {
                parentView.loadEndWithNoMore()
            }

        })
    }

    override fun onItemChanged(card: LegoPage, position: Int) {
    }

    override fun onAdapterChanged(card: LegoPage) {
    }

    fun setAdapters(list: List<BaseCardAdapter>) {
        parentView.setAdapters(list)
    }

    /**
     * Resolves the view's adapter for the id and takes its cardId, or 0 if there is no adapter. It
     * then scans the modules linearly. For example, with no adapter it returns the module whose id
     * is 0, if there is one.
     */
    fun findModuleById(id: Int): LegoPage? {
        val item = parentView.findAdapterPosition(id)
        val cardId = item?.cardId ?: 0
        moduleMap.values.forEach {
            if (it.id == cardId) {
                return it
            }
        }
        return null
    }

    override fun onDestroy() {
        // The base class is torn down first, then this class's listeners.
        super.onDestroy()
        exposeListener?.release()
        loadMoreListener.unregisterLayoutListener()
        // This clears every scroll listener on the view, including any added by other code.
        parentView.clearOnScrollListeners()
    }

    protected fun detachModule(module: LegoPage) {
        super.removeModule(module)
        // Only the stagger engine or grid layouts remove the module's adapters from the view;
        // otherwise only the base removal runs.
        if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig.layoutEngine ||
            layoutConfig.isGridLayout
        ) {
            //多列布局时需处理
            parentView.removeAdapters(module.getAdapters())
        }
    }

}

/*
 * Starts paging on a LoadMoreController card from two triggers: global layout, for content too
 * short to scroll, and downward scrolls. The constructor registers the layout listener, and
 * unregisterLayoutListener removes it. startLoadMore sets isLoading, which blocks repeat loads.
 * isLoading is cleared only in checkLoadMore, once the controller reports readyToLoadMore.
 * loadMoreEnabled gates only the layout-driven check and is switched off after a load starts or
 * once content fills the screen.
 */
package com.cytavel.library.lego.core

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.util.isFlagEnabled
import com.cytavel.library.lego.util.logWithTag

class OnLoadMoreScrollerListener(
    private val legoRecyclerView: LegoRecyclerView,
    private val delegate: CardManager
) : RecyclerView.OnScrollListener(), ViewTreeObserver.OnGlobalLayoutListener {

    var loadMoreEnabled = true
    private var isLoading = false
    var preLoadNum = 0
    private var lastLoadItemCount = INITIAL_VALUE

    init {
        legoRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        checkLoadMoreOnLayout()
    }

    private fun checkLoadMoreOnLayout() {
        if (loadMoreEnabled.not() || legoRecyclerView.isShown.not()) return

        // The footer is skipped when shown. With 5 modules and a footer, index 3 is checked;
        // without a footer, index 4.
        val lastCardPosition = delegate.modulesSize() - if (legoRecyclerView.isFooterShow()) 2 else 1
        if (lastCardPosition < 0) return

        val lastCard = delegate.getModuleAt(lastCardPosition) ?: return
        if (lastCard !is LoadMoreController) return
        // The last card has no more data, so layout checks stop for good.
        if (lastCard.hasMore.not()) {
            loadMoreEnabled = false
            return
        }

        val layoutManager = legoRecyclerView.layoutManager ?: return
        val itemCount = layoutManager.itemCount
        if (itemCount < 0) return

        val lastVisibleItem = findLastVisiblePosition(layoutManager)
        // If the last item is not visible, the content already fills the screen and scrolling
        // takes over. Example: itemCount 10 with last visible 6 disables this check; last visible
        // 9 starts a load.
        if (lastVisibleItem < (itemCount - 1)) {
            loadMoreEnabled = false
        } else {
            startLoadMore(lastCard)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls never trigger loading.
        if (dy < 0) return

        try {
            val layoutManager = recyclerView.layoutManager
            val footerOffset = if (legoRecyclerView.isFooterShow()) 1 else 0
            val manager = delegate

            val lastItemPosition = findLastVisiblePosition(layoutManager)

            layoutManager?.let { lm ->
                val loadMoreTarget: LoadMoreController? = when {
                    lastItemPosition != (lm.itemCount - 1) -> {
                        manager.findModuleById(lastItemPosition) as? LoadMoreController
                    }
                    legoRecyclerView.isFooterShow() -> {
                        val footerIndex = lastItemPosition - 1
                        // This return exits onScrolled entirely, because let is inline.
                        if (footerIndex < 0) return
                        val footerCard = manager.findModuleById(footerIndex) as? LoadMoreController
                            ?: findLoadMoreCard(manager)
                        footerCard
                    }
                    else -> {
                        (manager.findModuleById(lastItemPosition) as? LoadMoreController)
                            ?: (manager.getLastModule() as? LoadMoreController)
                                ?.takeIf { it.hasMore }
                    }
                }
                checkLoadMore(loadMoreTarget, lm, footerOffset)
            }
        } catch (e: Exception) {
        }
    }

    private fun checkLoadMore(
        loadMoreController: LoadMoreController?,
        layoutManager: RecyclerView.LayoutManager,
        footerOffset: Int
    ) {
        val controller = loadMoreController ?: return

        // While loading, only a controller that reports ready releases the lock. It saves
        // itemCount, then re-tests the threshold at once.
        if (isLoading) {
            if (controller.readyToLoadMore()) {
                lastLoadItemCount = layoutManager.itemCount
                isLoading = false
                loadMoreIfNeeded(layoutManager, footerOffset, controller)
            }
        } else {
            loadMoreIfNeeded(layoutManager, footerOffset, controller)
        }
    }

    /**
     * Staggered grids use the first span's position. Empty results and other layout managers give
     * 0.
     */
    private fun findLastVisiblePosition(layoutManager: RecyclerView.LayoutManager?): Int = when (layoutManager) {
        is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            val positions = layoutManager.findLastVisibleItemPositions(null)
            if (positions.isEmpty()) 0 else positions[0]
        }
        else -> 0
    }

    private fun findLoadMoreCard(manager: CardManager): LoadMoreController? {
        var result: LoadMoreController? = null
        manager.forEachModule { (_, card) ->
            if (result != null) return@forEachModule
            if (card is LoadMoreController && card.hasMore) {
                result = card
            }
        }
        return result
    }

    /**
     * 窥探更深一层，获得卡片中数据是否满足加载更多的条件
     */
    private fun loadMoreIfNeeded(
        layoutManager: RecyclerView.LayoutManager,
        footerOffset: Int,
        lastCard: LoadMoreController
    ) {
        if (isLoading) return
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = findLastVisiblePosition(layoutManager)
        logWithTag(
            "LegoLego",
            "legoloadmore, preLoadNum:", resolvePreLoadNum(), " isFooterShow:",
            legoRecyclerView.isFooterShow(), "totalItemCount", totalItemCount,
            "lastVisibleItem", lastVisibleItem
        )
        // Example: total 20, preLoad 3, footerOffset 1 gives 20-1-3=16 <= lastVisible+1, so
        // loading starts once lastVisible reaches 15.
        if (totalItemCount - 1 - resolvePreLoadNum() <= lastVisibleItem + footerOffset) {
            // A load starts when the controller is ready or still reports more data; otherwise
            // nothing happens.
            if (lastCard.readyToLoadMore()) {
                startLoadMore(lastCard)
            } else if (lastCard.hasMore) {
                startLoadMore(lastCard)
            }
        }
    }

    /**
     * preLoadNum takes effect only when the ENABLE_PRE_NUM_LOAD_MORE flag is on; otherwise the
     * threshold uses 0.
     */
    private fun resolvePreLoadNum(): Int = if (isFlagEnabled("ENABLE_PRE_NUM_LOAD_MORE")) {
        preLoadNum
    } else 0

    private fun startLoadMore(loadMoreController: LoadMoreController) {
        if (isLoading) return
        // Set before loadMore so that calls during the load return early.
        isLoading = true
        logWithTag("LegoLego", delegate.pageKey, "legoloadmore, start>>>")
        loadMoreEnabled = false
        loadMoreController.loadMore()
    }

    /**
     * Call this when the listener is done, since the constructor registered it on the view tree
     * observer.
     */
    fun unregisterLayoutListener() {
        try {
            legoRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val INITIAL_VALUE = 0
    }
}

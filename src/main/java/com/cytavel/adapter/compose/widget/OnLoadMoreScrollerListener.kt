/*
 * Triggers paging for a RecyclerView with a LinearLayoutManager: on each scroll it finds the data
 * view behind the last visible row and asks that view to load more once the list end is reached.
 * It also switches the list footer between no-loading, load-end and loading states. The listener's
 * own isLoading and totalItemCount fields detect a load that finished while the flag stayed set.
 * resetData clears those fields and re-runs the check without a scroll.
 */
package com.cytavel.adapter.compose.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.ComposeDelegate
import com.cytavel.adapter.compose.ComposeRecyclerView
import com.cytavel.adapter.compose.metrics.IntervalGate
import com.cytavel.android.component.logger.core.Logger2

class OnLoadMoreScrollerListener(
        private val composeRecyclerView: ComposeRecyclerView,
        private val delegate: ComposeDelegate
) : RecyclerView.OnScrollListener() {

    private var isLoading = false
    private var totalItemCount = 0
    private var tapCheck = IntervalGate(50)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            val layoutManager = recyclerView.layoutManager ?: return
            // The footer counts as one extra row, so end tests compare against the last data row.
            // For example, with 10 rows including the footer and last visible 9, the check 10 <= 9
            // + 1 passes.
            val append = if (composeRecyclerView.showFooter()) 1 else 0
            when (layoutManager) {
                is LinearLayoutManager -> {
                    var position = layoutManager.findLastVisibleItemPosition()
                    // When the footer itself is the last visible row, step back one so the lookup
                    // finds a data view.
                    if (position == layoutManager.itemCount - 1 && composeRecyclerView.showFooter()) {
                        position--
                    }
                    val actPos = composeRecyclerView.findAdapterPosition(position)
                    //如果数据有变化还是loading,那说明loadMore函数执行了,但是没处理isLoading
                    val currentView = delegate.getView(actPos)
                    // The row count changed while the listener still shows loading. Once the view
                    // is ready again, adopt the new count and clear the flag. This pass always
                    // ends here, without a footer update.
                    if (totalItemCount != layoutManager.itemCount && isLoading) {
                        if (currentView?.canLoadMore == true && currentView.isLoadEnd.not() && currentView.isLoading.not()) {
                            this.totalItemCount = layoutManager.itemCount
                            this.isLoading = false

                            //如果普通加载完成之后没出现footer元素,则手动加载一次
                            if (layoutManager.itemCount == layoutManager.findLastVisibleItemPosition() + append) {
                                startLoadMore(currentView)
                            }
                        }
                        return
                    }
                    val total = layoutManager.itemCount
                    val last = layoutManager.findLastVisibleItemPosition()
                    if (isLoading.not() && total <= last + append) {
                        currentView?.run(this::startLoadMore)
                    }
                    // Footer state is derived from the view: noLoading when it cannot load more,
                    // loadEnd once it reports the end, otherwise onLoading.
                    currentView?.run {
                        if (canLoadMore.not()) {
                            composeRecyclerView.noLoading()
                        } else if (isLoadEnd) {
                            composeRecyclerView.loadEnd()
                        } else {
                            composeRecyclerView.onLoading()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any Exception in the pass is logged with its stack trace and not rethrown.
            Logger2.log("LoadMore", "onScrolled error: ${ex.stackTraceToString()}")
        }
    }

    private fun startLoadMore(baseView: BaseView) {
        // tapCheck must also pass. Both flags are set before loadMore, so a scroll callback during
        // the load finds isLoading true.
        if (baseView.canLoadMore && !baseView.isLoadEnd && !baseView.isLoading && tapCheck.tryPass()) {
            baseView.isLoading = true
            isLoading = true
            Logger2.log("LoadMore","view loadMore 触发加载更多")
            baseView.loadMore()
        }
    }

    /**
     *重置类变量
     */
    fun onReset() {
        totalItemCount = 0
        isLoading = false
    }


    /**
     *重置数据
     */
    fun resetData() {
        onReset()
        // Zero deltas re-run the end check, so a load can start without user scrolling.
        onScrolled(composeRecyclerView, 0, 0)
    }
}

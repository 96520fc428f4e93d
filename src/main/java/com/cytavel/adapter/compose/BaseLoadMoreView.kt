/*
 * Base view that always reports it can load more, and passes load-end, revert and retry to a
 * LoadMoreListener.
 */
package com.cytavel.adapter.compose

import com.cytavel.android.component.logger.core.Logger2

abstract class BaseLoadMoreView : BaseView() {

    init {
        isLoadEnd = false
    }

    var listener: LoadMoreListener? = null

    override val canLoadMore: Boolean get() = true

    override fun loadEnd() {
        Logger2.log("BaseLoadMoreView", "view loadEnd")
        // The listener is told before the base loadEnd runs.
        listener?.onLoadEnd()
        super.loadEnd()
    }

    override fun revertStatus() {
        super.revertStatus()
        listener?.onRevert()
    }

    /**
     * Status is reset first, so the listener sees onRevert before onRetry.
     */
    fun reload() {
        revertStatus()
        listener?.onRetry()
    }

    interface LoadMoreListener {

        fun onLoadEnd()

        fun onRevert()

        fun onRetry()
    }
}

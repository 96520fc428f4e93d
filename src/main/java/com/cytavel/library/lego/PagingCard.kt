/*
 * Adds page counting and load-more state to LegoPage. refreshComplete resets page to 1 and then
 * advances it, and loadEnd or notifyRangeChangedAndAdvance advance it again after each finished
 * load. reset, updateRangeAndStop and stopLoadMore instead turn load-more off and call onRetry on
 * loadMoreListener. lastItemCount, taken in show and after each dispatch, lets the containsText
 * switch choose between a full change and a range insert. When getPagingDelegate returns a card,
 * loadMore only detaches it and readyToLoadMore uses its isTracking when that is not null.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.util.containsText
import com.cytavel.library.lego.core.BaseCard
import com.cytavel.library.lego.core.LoadMoreController
import com.cytavel.library.lego.core.LoadStateListener

abstract class PagingCard : LegoPage(), LoadMoreController {

    private var loadingMore = false /*正在加载*/

    private var loadMoreEnabled = false /*true:加载更多  false:重试*/

    /**
     * Evaluated once on first use, so the switch value for pageKey stays fixed from then on.
     */
    private val insertOptEnabled by lazy { containsText("lego_ab_insert_opt_string", pageKey) }

    /**
     * Starts at 1; after refreshComplete it is 2, so isFirstPage then returns false.
     */
    private var page: Int = 1
        private set

    private var lastItemCount: Int = 0

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }
    fun isLoadMoreEnabled() = loadMoreEnabled

    override fun setStateListener(loadMoreListener: LoadStateListener) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * hasMore only reads and writes loadingMore; nothing else in this class sets it.
     */
    override var hasMore: Boolean
        get() = loadingMore
        set(value) {
            this.loadingMore = value
        }

    private fun isInsertOptEnabled() = insertOptEnabled


    protected fun getPage() = page

    protected fun isFirstPage() = page <= 1

    /**
     * 上拉加载的监听
     */
    var loadMoreListener: LoadStateListener? = null

    override fun onCreate() {
        super.onCreate()
        page = 1
    }

    protected open fun onRefreshRequested() {}

    protected open fun onLoadMore() {}

    open fun getPagingDelegate(): BaseCard? = null

    fun resetPage() {
        page = 1
    }

    fun reload() {
        resetPage()
        markLoadingData(true)
    }

    override fun refresh() {
        super.refresh()
        page = 1
        onRefreshRequested()
    }

    override fun loadMore() {
        val delegate = getPagingDelegate()
        if (delegate != null) {
            delegate.onDetach()
            return
        }
        markLoadingData(true)
        loadMoreListener?.onRefresh()
        onLoadMore()
    }

    override fun refreshComplete() {
        super.refreshComplete()
        setLoadMoreEnabled(true)
        page = 1
        advancePage()
        changeLister?.onAdapterChanged(this)
    }

    private fun advancePage() {
        page += 1
        loadMoreListener?.onLoadMore()
    }


    override fun show() {
        super.show()
        lastItemCount = getItemCount()
    }

    /**
     * 设置数据已经加载完,需要再次上拉请求的 情况
     */
    override fun loadEnd() {
        super.loadEnd()
        // Passing false means an unchanged item count still triggers a full change.
        dispatchItemChange(false)
        advancePage()
    }

    fun notifyRangeChangedAndAdvance(positionStart: Int, itemCount: Int) {
        super.loadEnd()
        notifyItemRangeChanged(positionStart, itemCount)
        advancePage()
    }

    fun nextPage() {
        advancePage()
    }

    /**
     * 下拉请求失败,可以再次请求
     */
    override fun reset() {
        // Turns load-more off, so without a delegate readyToLoadMore stays false until
        // revertStatus or refreshComplete turns it back on.
        setLoadMoreEnabled(false)
        dispatchItemChange(true)
        loadMoreListener?.onRetry()
    }

    fun updateRangeAndStop(positionStart: Int, itemCount: Int) {
        setLoadMoreEnabled(false)
        notifyItemRangeChanged(positionStart, itemCount)
        loadMoreListener?.onRetry()
    }

    fun stopLoadMore() {
        setLoadMoreEnabled(false)
        loadMoreListener?.onRetry()
    }

    /**
     * With the switch on and lastItemCount 20, a count of 30 inserts the range starting at 20 with
     * count 10. A count of 15 gives a full change, and a count of 20 gives one only when resetOnly
     * is false. With the switch off, every call is a full change.
     */
    private fun dispatchItemChange(resetOnly: Boolean) {
        val curItemCount = getItemCount()
        if (isInsertOptEnabled()) {
            when {
                curItemCount < lastItemCount -> notifyDataChange()
                curItemCount == lastItemCount -> {
                    if (!resetOnly) notifyDataChange()
                }
                else -> notifyItemRangeInsert(lastItemCount, curItemCount - lastItemCount)
            }
        } else {
            notifyDataChange()
        }
        lastItemCount = curItemCount
    }

    override fun revertStatus() {
        super.revertStatus()
        setLoadMoreEnabled(true)
    }

    /**
     * 开关开启的时候才可以上拉加载
     */
    override fun readyToLoadMore(): Boolean {
        return getPagingDelegate()?.isTracking ?: (isLoadMoreEnabled() && super.readyToLoadMore())
    }
}

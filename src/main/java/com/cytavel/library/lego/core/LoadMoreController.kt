package com.cytavel.library.lego.core

/**
 * 加载更多控制器
 */
interface LoadMoreController {

    /**
     * 加载状态
     */
    var isLoading2: Boolean

    /**
     * 还有更多数据
     */
    var hasMore: Boolean

    /**
     * 设置加载状态监听器
     */
    fun setStateListener(listener: LoadStateListener)

    /**
     * 触发加载更多
     */
    fun loadMore()

    /**
     * 是否可以加载
     */
    fun readyToLoadMore(): Boolean

    /**
     * 重置加载状态
     */
    fun reset()
}

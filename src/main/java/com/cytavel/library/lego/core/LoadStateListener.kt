package com.cytavel.library.lego.core

/**
 * 加载状态监听接口
 * 用于监听加载更多的状态变化
 */
interface LoadStateListener {

    /**
     * 刷新
     */
    fun onRefresh()

    /**
     * 开始加载
     */
    fun onLoadMore()

    /**
     * 重试
     */
    fun onRetry()
}

/*
 * Base class for home page cards. Each card holds a context, a view listener and an integer
 * priority. Sorting goes through compareWith, which by default orders by ascending priority.
 * Equality and hashCode use only getKey, so cards with the same key are equal even when their
 * priorities or classes differ. release tells the listener to reset and then drops it.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页卡片项基类，排序按 priority 从小到大
 */
abstract class HomeCardItem : Comparable<HomeCardItem> {

    private var context: Context? = null
    private var listener: HomeViewListener? = null
    private var priority: Int = 0

    fun setContext(context: Context?) {
        this.context = context
    }

    fun getContext(): Context? = context

    fun setListener(listener: HomeViewListener?) {
        this.listener = listener
    }

    fun getListener(): HomeViewListener? = listener

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun getPriority(): Int = priority

    /**
     * 通知监听并释放
     */
    fun release() {
        // A second call to release does nothing, because the listener is already null.
        listener?.onReset()
        listener = null
    }

    /**
     * 获取标识卡片的唯一 key
     */
    abstract fun getKey(): String

    /**
     * 卡片展示事件
     */
    abstract fun onShow()

    /**
     * 卡片隐藏事件
     */
    abstract fun onHide()

    override fun compareTo(other: HomeCardItem): Int {
        return compareWith(other)
    }

    /**
     * 与另一张卡片比较优先级
     */
    open fun compareWith(other: HomeCardItem): Int {
        // Example: priorities 1 and 3 give a negative result, so the card with priority 1 sorts
        // first.
        return priority.compareTo(other.priority)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeCardItem) return false
        return getKey() == other.getKey()
    }

    override fun hashCode(): Int {
        return getKey().hashCode()
    }
}

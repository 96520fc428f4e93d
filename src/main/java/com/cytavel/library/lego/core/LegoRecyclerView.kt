/*
 * Provides a RecyclerView that passes adapter management and card scrolling to a layout engine
 * chosen in init(config). Until init runs, the adapter and scroll methods do nothing and
 * getAdapterCount returns 0. It also holds an optional load-more footer whose state calls become
 * no-ops when no footer is set. Exceptions thrown during layout are reported instead of crashing.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.recycler.LayoutRecycler
import com.cytavel.library.lego.engine.v1.VirtualLayoutEngine
import com.cytavel.library.lego.engine.v2.StaggerLayoutEngine
import com.cytavel.library.lego.util.Analytics

open class LegoRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    /**
     * Layout 处理类
     */
    private var layoutDelegate: LayoutRecycler? = null

    /**
     * whether the footer may be shown
     */
    private var displayFooter = true

    /**
     * footer holder
     */
    var mFooter: LoadMoreFooter? = null

    init {
        // Keeps up to 10 off-screen views, and uses a private pool that holds up to 10 recycled
        // views of view type 0.
        setItemViewCacheSize(10)
        val viewPool = RecycledViewPool()
        setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(0, 10)
        // Layout and item animations are turned off.
        layoutAnimation = null
        itemAnimator = null
    }

    /**
     * 根据Layout配置进行初始化
     */
    fun init(config: LayoutConfig): LegoRecyclerView {
        // STAGGER_RV selects StaggerLayoutEngine and any other engine selects VirtualLayoutEngine;
        // calling init again replaces the delegate.
        layoutDelegate = if (LayoutConfig.LayoutEngine.STAGGER_RV == config.layoutEngine) {
            StaggerLayoutEngine(this)
        } else {
            VirtualLayoutEngine(this)
        }
        layoutDelegate?.setConfig(config)
        return this
    }

    fun addAdapters(viewAdapters: List<BaseCardAdapter>) {
        layoutDelegate?.addItems(viewAdapters)
    }

    fun removeAdapters(viewAdapters: List<BaseCardAdapter>) {
        layoutDelegate?.removeItems(viewAdapters)
    }

    fun setAdapters(viewAdapters: List<BaseCardAdapter>) {
        layoutDelegate?.setItems(viewAdapters)
    }

    /**
     * Returns the adapter for a card id, or null when none matches or init has not run.
     */
    fun findAdapterPosition(cardId: Int): BaseCardAdapter? {
        return layoutDelegate?.getItem(cardId)
    }

    fun getAdapterCount(): Int {
        return layoutDelegate?.getItemCount() ?: 0
    }

    fun smoothToPosition(pos: Int) {
        this.smoothScrollToPosition(pos)
    }

    fun setFooterHolder(footer: LoadMoreFooter) {
        mFooter = footer
    }

    fun showFooter(show: Boolean) {
        displayFooter = show
    }

    /**
     * The footer counts as shown only when a holder is set and showFooter has not turned it off;
     * it defaults to on.
     */
    fun isFooterShow() = mFooter != null && displayFooter

    /**
     * With no footer the elvis yields Unit, so these calls quietly do nothing.
     */
    fun onLoading() = mFooter?.onLegoFooterLoading() ?: Unit

    fun loadEnd() = mFooter?.loadEnd() ?: Unit

    fun loadEndWithNoMore() = mFooter?.noMoreData() ?: Unit

    /**
     * 内部异常捕获
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Any exception from the layout pass is sent to Analytics and not rethrown.
        try {
            super.onLayout(changed, l, t, r, b)
        } catch (e: Exception) {
            Analytics.report(e)
        }
    }

    //--------------------------------------------- 以下方法为对外暴露可调用方法 ---------------------------------------------

    /**
     * 滑动Card 到指定的开始位置
     */
    fun smoothScrollToPosition(
        card: BaseCardAdapter?,
        startPosition: Int = 0,
        subPosition: Int = 0
    ) {
        layoutDelegate?.smoothScrollToPosition(card, startPosition, subPosition)
    }

}

/*
 * A base card that joins a LegoModule to the page-controller protocol. start and stop report the
 * card to the optional listener. Attach state is kept in a private flag, and equality is decided
 * by id alone. Exposure checks go to ExposeCheckers only when a subclass supplies a rate. The
 * remaining RecyclerView and layout callbacks are empty hooks for subclasses.
 */
package com.cytavel.library.lego

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LayoutInterceptorChain
import com.cytavel.library.lego.core.LegoModule
import com.cytavel.library.lego.engine.support.ModuleDrawListener
import com.cytavel.library.lego.protocol.LegoPageController
import com.cytavel.library.lego.protocol.PageControllerListener
import com.cytavel.library.lego.support.expose.ExposeCheckers

/**
 * 代表一组特定的需求逻辑，由一个View和它的逻辑逻辑组成，本身不是独立存在的，需由一个Page来对所有的Card进行管理
 */
abstract class LegoCard : LegoModule(), LegoPageController {
    override var listener: PageControllerListener? = null

    /**
     * Both supertypes declare getMultiViewType, so Kotlin needs an explicit choice; the
     * page-controller version is the one used.
     */
    override fun getMultiViewType(position: Int): Int {
        return super<LegoPageController>.getMultiViewType(position)
    }

    override fun start() {
        // With no listener set, start and stop do nothing.
        listener?.onAttach(this)
    }

    override fun stop() {
        listener?.onDetach(this)
    }

    override val perf: ModuleDrawListener?
        get() = performance

    /**
     * Equality and hashCode both use id only, so equal cards hash alike in hash-based collections.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LegoCard) return false
        // Two cards with the same id are equal even if they are different subclasses, because only
        // the LegoCard type is checked.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * This is the backing field behind isAttached, changed only through setAttachedState.
     */
    private var attached = false

    override val isAttached: Boolean
        get() = attached

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }

    override fun afterDataRefresh() {

    }

    override fun onValidExpose(position: Int) {

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}

    /**
     * The default null makes isValidExpose return null, which skips the exposure check; a subclass
     * returning, for example, 0.5f has the check run with that rate.
     */
    open fun getValidExposeRate(): Float? = null

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ) =       getValidExposeRate()?.let {
        ExposeCheckers.checkExposed(
            itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset,
            it
        )
    }

    override fun getLayoutExtra(): LayoutInterceptorChain? = null

    override fun onBindLayoutView(layoutView: View) {
    }

    override fun onUnBindLayoutView(layoutView: View) {
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }
}

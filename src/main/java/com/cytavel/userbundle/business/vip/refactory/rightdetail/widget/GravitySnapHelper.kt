package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the item nearest the centre (the only gravity the callers use) and tells [listener] the
 * adapter position it settled on once scrolling stops.
 */
class GravitySnapHelper(
    private val gravity: Int,
    private val snapLastItem: Boolean = false,
    private val listener: SnapListener? = null
) : LinearSnapHelper() {

    interface SnapListener {
        fun onSnap(position: Int)
    }

    private var recyclerView: RecyclerView? = null
    private var snapToPadding = false
    private var lastSnapped = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val view = rv.layoutManager?.let { findSnapView(it) } ?: return
            val position = rv.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION && position != lastSnapped) {
                lastSnapped = position
                listener?.onSnap(position)
            }
        }
    }

    fun setSnapToPadding(snapToPadding: Boolean) {
        this.snapToPadding = snapToPadding
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
    }

    /** Scrolls smoothly so that [position] comes to the snap point; false when not attached. */
    fun smoothScrollToPosition(position: Int): Boolean {
        val rv = recyclerView ?: return false
        if (position == RecyclerView.NO_POSITION) return false
        lastSnapped = position
        rv.smoothScrollToPosition(position)
        return true
    }
}

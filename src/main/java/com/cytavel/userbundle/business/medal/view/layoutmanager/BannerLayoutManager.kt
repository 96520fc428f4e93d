package com.cytavel.userbundle.business.medal.view.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max

/**
 * The medal carousel's layout manager: a horizontal row whose item nearest the middle is drawn
 * [setCenterScale] times larger, the others shrinking back to 1 with their distance from it.
 */
class BannerLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    private var centerScale = 1f
    private var moveSpeed = 1f
    private var itemSpace = 0
    private var fling = false
    private var infinite = false

    fun setCenterScale(centerScale: Float) { this.centerScale = centerScale; requestLayout() }
    fun setMoveSpeed(moveSpeed: Float) { this.moveSpeed = moveSpeed }
    fun setItemSpace(itemSpace: Int) { this.itemSpace = itemSpace; requestLayout() }
    fun setFling(fling: Boolean) { this.fling = fling }
    fun setInfinite(infinite: Boolean) { this.infinite = infinite }
    fun isFling() = fling

    /** The adapter position of the item nearest the middle, 0 when there is none. */
    val currentPosition: Int
        get() = nearestCenterChild()?.let { getPosition(it) } ?: 0

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        applyScale()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy((dx * moveSpeed).toInt(), recycler, state)
        applyScale()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy((dy * moveSpeed).toInt(), recycler, state)
        applyScale()
        return scrolled
    }


    override fun measureChildWithMargins(child: android.view.View, widthUsed: Int, heightUsed: Int) {
        val params = child.layoutParams as RecyclerView.LayoutParams
        if (orientation == HORIZONTAL) params.setMargins(itemSpace / 2, 0, itemSpace / 2, 0)
        else params.setMargins(0, itemSpace / 2, 0, itemSpace / 2)
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }

    private fun center(): Float =
        if (orientation == HORIZONTAL) (paddingLeft + (width - paddingLeft - paddingRight) / 2f)
        else (paddingTop + (height - paddingTop - paddingBottom) / 2f)

    private fun childCenter(child: android.view.View): Float =
        if (orientation == HORIZONTAL) (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
        else (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f

    private fun nearestCenterChild(): android.view.View? {
        val middle = center()
        return (0 until childCount).mapNotNull { getChildAt(it) }.minByOrNull { abs(childCenter(it) - middle) }
    }

    private fun applyScale() {
        val middle = center()
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val size = max(1, if (orientation == HORIZONTAL) child.width + itemSpace else child.height + itemSpace)
            val ratio = 1f - (abs(childCenter(child) - middle) / size).coerceAtMost(1f)
            val scale = 1f + (centerScale - 1f) * ratio
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}

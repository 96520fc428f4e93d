/*
 * Sets item offsets for a RecyclerView fed by a LayoutAdapterV2. Each child's adapter position is
 * mapped to its card and to its index inside that card, and then two passes write into outRect.
 * The first pass gives a full-span item inside a grid card a bottom gap of the card's
 * footerSpacing. The second applies per-column spacing from the card's layout entity. Both passes
 * need StaggeredGridLayoutManager.LayoutParams on the child, and without them they leave outRect
 * as it is.
 */
package com.cytavel.library.lego.engine.v2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCardAdapter

/**
 * description: recyclerView item分割线
 *
 */
class DividerItemDecoration(var layoutAdapter: LayoutAdapterV2?) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The default implementation zeroes outRect, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Negative positions, such as RecyclerView.NO_POSITION for a view being removed, get no
        // offsets.
        if (position < 0) return
        // A null layoutAdapter, or a position past the last card, leaves the zeroed rect.
        val adapterInfo = layoutAdapter?.locateItem(position) ?: return
        val viewAdapter = adapterInfo.second
        applyFullSpanOffset(viewAdapter, view, adapterInfo, outRect)
        // Runs after the full-span pass, so when the card has grid spacing, its lineSpacing
        // overwrites the footerSpacing bottom.
        applyGridSpacing(viewAdapter, view, parent, outRect)
    }

    private fun applyFullSpanOffset(
        viewAdapter: BaseCardAdapter,
        view: View,
        adapterInfo: Pair<Int, BaseCardAdapter>,
        outRect: Rect
    ) {
        val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        // adapterInfo.first is the item's index inside its card, and the card's last index is
        // excluded; with 5 items, only indices 0 to 3 get the footer gap.
        if (layoutParams.isFullSpan && viewAdapter.layoutEntity.isGrid() && adapterInfo.first < viewAdapter.getItemCount3() - 1) {
            // 只有合并布局的全占据布局才设置间距
            // 表示 占据多列的情况下，设置整体卡片的间距
            outRect.bottom = viewAdapter.layoutEntity.footerSpacing
        }
    }

    /**
     *  spanCount = 1 ：左边间距为 leftMargin或者0，右边间距为 rightMargin或者0，下面距离为 lineSpacing
     *  spanCount >= 2 :
     *  左边是0的：左边间距为 leftMargin或者0，右边为 itemSpacing/2，下面距离为 lineSpacing
     *  右边是0的：左边距为 itemSpacing/2，右边间距为 rightMargin或者0，下面距离为 lineSpacing
     *  中间的：左右边距均为 itemSpacing/2，下面距离为 lineSpacing
     *
     */
    private fun applyGridSpacing(
        viewAdapter: BaseCardAdapter,
        view: View,
        parent: RecyclerView,
        outRect: Rect
    ) {
        if (!viewAdapter.layoutEntity.hasGridSpacing) return
        val spanCount = getSpanCount(parent)
        // getSpanCount gives -1 for layout managers that are neither grid nor staggered, which
        // turns spacing off.
        if (spanCount < 0) return
        val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val spanIndex = layoutParams.spanIndex  // spanIndex 从 0开始
        val layoutEntity = viewAdapter.layoutEntity
        if (spanCount == 1) {
            outRect.left = layoutEntity.leftMargin ?: 0
            outRect.right = layoutEntity.rightMargin ?: 0
            outRect.bottom = layoutEntity.lineSpacing
        } else {
            // 总间距的一半
            val halfSpanSize = layoutEntity.itemSpacing / 2
            // Example: spanCount 3 and itemSpacing 10 give halfSpanSize 5. spanIndex 0 gets
            // leftMargin and 5. spanIndex 2 satisfies (2+1)%3==0 and gets 5 and rightMargin.
            // spanIndex 1 gets 5 on both sides. Integer division drops an odd remainder, so
            // itemSpacing 9 gives 4.
            if (spanIndex == 0) {
                // 左边界
                outRect.left = layoutEntity.leftMargin ?: 0
                outRect.right = halfSpanSize
                outRect.bottom = layoutEntity.lineSpacing
            } else if ((spanIndex + 1) % spanCount == 0) {
                // 右边界
                outRect.right = layoutEntity.rightMargin ?: 0
                outRect.left = halfSpanSize
                outRect.bottom = layoutEntity.lineSpacing
            } else {
                // 中间
                outRect.left = halfSpanSize
                outRect.right = halfSpanSize
                outRect.bottom = layoutEntity.lineSpacing
            }
        }
    }

    /**
     * Reads the span count from either grid manager type; any other layout manager yields -1.
     */
    private fun getSpanCount(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        return when (layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            is StaggeredGridLayoutManager -> layoutManager.spanCount
            else -> -1
        }
    }

}

/*
 * Connects a BaseCardAdapter to vlayout. View-holder creation, binding, item count, view types and
 * the attach, detach and recycle callbacks are all forwarded to viewAdapter. The card's
 * LayoutHelper is built from its LayoutEntity: the layout type picks the helper class, and several
 * entity fields are reused as that helper's settings. A staggered helper is also kept in
 * layoutHelperRef so that VirtualLayoutEngine can reach it while scrolling.
 */
package com.cytavel.library.lego.engine.v1

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.recycler.CardDelegate
import com.cytavel.library.lego.engine.v1.layout.BackgroundLinearLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.BaseLinearLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.RangeGridHelper
import com.cytavel.library.lego.engine.v1.layout.StaggeredHelper
import java.lang.ref.WeakReference

/**
 * 为[BaseCardAdapter]提供承载vlayout的能力
 *
 * @property viewAdapter 卡片
 */
class CardAdapterDelegateV1(
    var viewAdapter: BaseCardAdapter
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>(),
    CardDelegate {

    /**
     * This is set only when a STAGGER helper is built. Being a weak reference, it does not keep
     * the helper alive, so readers must expect get() to return null.
     */
    var layoutHelperRef: WeakReference<LayoutHelper>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewAdapter.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        viewAdapter.bindViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return viewAdapter.getItemCount3()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return viewAdapter.layoutEntity.createLayoutHelper()
    }

    override fun getItemViewType(position: Int): Int {
        return viewAdapter.getItemViewType(position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAdapter.onViewAttachedToWindow2(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewAdapter.onViewDetachedFromWindow2(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        viewAdapter.onViewRecycled2(holder)
    }

    /**
     * Width is always MATCH_PARENT, whatever width is passed. The params are wrapped as
     * VirtualLayoutManager.LayoutParams for vlayout's layout manager.
     */
    override fun applyLayoutParams(itemView: View, height: Int, width: Int) {
        val layoutParams = VirtualLayoutManager.LayoutParams(
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        )
        itemView.layoutParams = layoutParams
    }

    private fun LayoutEntity.createLayoutHelper(): LayoutHelper {

        // LayoutEntity fields are reused per type: marginBottom is the span or lane count,
        // marginLeft and marginTop are the horizontal and vertical gaps, maxHeight is the sticky
        // offset, minHeight is a background resource id and marginRight is the divider height. For
        // example, STAGGER with marginBottom 0 gets 2 lanes and with 3 gets 3, while HEADER_GRID
        // with 0 gets 1 span.
        val helper: BaseLayoutHelper = when (type) {
            LayoutType.GRID -> GridLayoutHelper(marginBottom).apply {}
            LayoutType.COLUMN -> ColumnLayoutHelper().apply {
                setWeights(spanWeights)
                // A weight of 0 sets no aspect ratio and leaves the helper's default.
                if (0f != this@createLayoutHelper.weight) {
                    setAspectRatio(this@createLayoutHelper.weight)
                }
            }
            LayoutType.STAGGER -> StaggeredHelper().apply {
                setLane(if (0 != marginBottom) marginBottom else 2)
                setHGap(marginLeft)
                setVGap(marginTop)
                // This lets VirtualLayoutEngine's scroll listener call checkForGaps on this
                // helper.
                layoutHelperRef = WeakReference(this)
            }
            LayoutType.HEADER_GRID -> {
                RangeGridHelper(
                    if (0 != marginBottom) marginBottom else 1
                ).apply {
                    setHGap(marginLeft)
                    setVGap(marginTop)
                    setAutoExpand(false)
                }.also { it.setSpanSizeLookup(HeaderSpanSizeLookup(it)) }
            }
            LayoutType.STICKY -> StickyLayoutHelper().apply {
                setOffset(maxHeight)
            }
            LayoutType.IMAGE_LINEAR -> BackgroundLinearLayoutHelper().apply {
                backgroundResId = minHeight
            }
            LayoutType.SIMPLE -> SingleLayoutHelper()
            LayoutType.LINEAR -> BaseLinearLayoutHelper().apply {
                setDividerHeight(marginRight)
            }
        }.apply {
            // 设置左右边距
            val left = columnCount
            // columnCount is used as left padding and rowCount as right padding here; a null value
            // leaves that side unchanged.
            if (null != left) {
                setPaddingLeft(left)
            }
            val right = rowCount
            if (null != right) {
                setPaddingRight(right)
            }
        }
        // Range grids get their padding set again through setPadding, with null sides taken as 0
        // and top and bottom forced to 0.
        if (helper is RangeGridLayoutHelper) {
            val l = columnCount ?: 0
            val r = rowCount ?: 0
            helper.setPadding(l, 0, r, 0)
        }
        return helper
    }


    /**
     * Makes the first item of the range, the header, fill the whole row. For example, with
     * spanCount 3 and startPosition 10, position 10 spans 3 and positions 11 and 12 span 1 each.
     */
    class HeaderSpanSizeLookup(private val rangeGridHelper: RangeGridHelper) :
        GridLayoutHelper.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position == startPosition) rangeGridHelper.spanCount else 1
        }
    }
}

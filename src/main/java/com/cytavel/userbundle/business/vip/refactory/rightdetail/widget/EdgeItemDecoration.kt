package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal list whose first and last items can reach the centre: each end gets half the list's
 * width less half the item's width as outer padding.
 */
class EdgeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position < 0) return
        if (view.measuredWidth == 0) view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val edge = ((parent.width - view.measuredWidth) / 2).coerceAtLeast(0)
        if (position == 0) outRect.left = edge
        if (position == count - 1) outRect.right = edge
    }
}

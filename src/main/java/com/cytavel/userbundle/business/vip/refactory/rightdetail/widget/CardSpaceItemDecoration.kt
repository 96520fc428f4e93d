package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.ext.dp2px

/** Vertical card list: [spaceDp] between cards, none above the first. */
class CardSpaceItemDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = spaceDp.dp2px
    }
}

/*
 * Gives every item half the column spacing on its left and right and half the line spacing above
 * and below, so two neighbours together get one full spacing between them. Spacing values are
 * scaled with GridScreenUtils.scaleFloat and truncated to Int.
 */
package com.cytavel.library.lego.helper.grid.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.helper.GridScreenUtils

class SpaceItemDecoration(
    context: Context?,
    lineSpacing: Float?,
    columnSpacing: Float?,
) : RecyclerView.ItemDecoration() {
    var columnSpacing = GridScreenUtils.scaleFloat(columnSpacing, context).toInt()
    var lineSpacing = GridScreenUtils.scaleFloat(lineSpacing, context).toInt()
    /**
     * Integer halving drops odd remainders: a spacing of 9 gives 4 per side, so neighbours end up
     * 8 apart.
     */
    var horizontalInset = this.columnSpacing / 2
    var verticalInset = this.lineSpacing / 2
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalInset
        outRect.right = horizontalInset
        outRect.top = verticalInset
        outRect.bottom = verticalInset
    }
}

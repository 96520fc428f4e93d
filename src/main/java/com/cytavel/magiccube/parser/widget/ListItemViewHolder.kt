package com.cytavel.magiccube.parser.widget

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.ListItem
import com.cytavel.magiccube.v2.node.CardNodeBuilder

/**
 * One item of a list or banner node: the item's child layout built as its own node tree, with the
 * card's data and the item as scope, into [container]. List items take their own size; banner
 * pages fill the pager.
 */
class ListItemViewHolder(
    private val container: FrameLayout,
    parent: ViewGroup,
    val viewType: Int,
    private val viewModel: LayoutViewModel,
    private var cardContext: CardContext?,
    private val isList: Boolean
) : RecyclerView.ViewHolder(container) {

    fun bind(wholeData: DataModel?, item: ListItem?, cardContext: CardContext?) {
        val context = cardContext ?: this.cardContext ?: return
        this.cardContext = context
        if (wholeData == null || item == null) return
        val builder = CardNodeBuilder.create()
        builder.setCallback(context)
        val node = builder.createNodeWithData(viewModel, wholeData, item)
        val widget = builder.layoutHost
            .setConfig(context.config)
            .setCardContext(context)
            .createWidget(container.context, node)
        val view: View = widget.view
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        val size = if (isList) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        container.addView(view, FrameLayout.LayoutParams(size, size))
    }
}

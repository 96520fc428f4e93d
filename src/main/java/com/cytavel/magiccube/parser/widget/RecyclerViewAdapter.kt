package com.cytavel.magiccube.parser.widget

import android.util.SparseArray
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.putAll
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.ListItem

/**
 * The adapter of a list node: one row per ListItem, the row's view type being the item's keyHash,
 * which picks the child layout it is built from. A type with no layout gets an empty row.
 */
internal class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class EmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(FrameLayout(parent.context))

    private val itemTypeVMMap = SparseArray<LayoutViewModel>()
    private var cardContext: CardContext? = null
    private var wholeData: DataModel? = null
    private val items = ArrayList<ListItem>()

    fun bindItemTypeVMMap(map: SparseArray<LayoutViewModel>) {
        itemTypeVMMap.clear()
        itemTypeVMMap.putAll(map)
    }

    fun bindCardContext(cardContext: CardContext?) {
        this.cardContext = cardContext
    }

    fun bindWholeData(data: DataModel?) {
        wholeData = data
    }

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun resetDataList(list: List<ListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].keyHash

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vm = itemTypeVMMap[viewType] ?: return EmptyViewHolder(parent)
        val container = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ListItemViewHolder(container, parent, viewType, vm, cardContext, true)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder as? ListItemViewHolder ?: return
        StringUtils2.runSafely { row.bind(wholeData, items[position], cardContext) }
    }
}

/*
 * Feeds a banner with list items whose layouts vary by item: the view type is the item's keyHash.
 * onCreateHolder builds a ListItemViewHolder from the LayoutViewModel registered for that type.
 * When no model is registered, or construction throws, it falls back to a blank full-size
 * EmptyViewHolder. The type map, card context and whole data are read when holders are created and
 * bound, so they must be set first.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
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
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter

class BannerMultipleTypesAdapter(data: List<ListItem>) : BannerAdapter<ListItem, RecyclerView.ViewHolder>(data) {
    class EmptyViewHolder(context: Context) : RecyclerView.ViewHolder(FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    })

    private val itemTypeVMMap = SparseArray<LayoutViewModel>()
    private var cardContext: CardContext? = null
    var wholeData: DataModel? = null
        private set
    fun bindCardContext(cardContext: CardContext?) {
        this.cardContext = cardContext
    }

    override fun getItemViewType(position: Int): Int {
        return getRealData(position).keyHash
    }

    /**
     * Each item is bound together with the whole data source and card context; the cast to
     * ListItemViewHolder fails for EmptyViewHolder, and the call runs inside
     * StringUtils2.runSafely.
     */
    override fun onBindView(holder: RecyclerView.ViewHolder?, data: ListItem?, realPosition: Int, position: Int) {
        StringUtils2.runSafely {
            (holder as ListItemViewHolder).apply {
                bind(this@BannerMultipleTypesAdapter.wholeData, data, cardContext)
            }
        }

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return try {
            val vm = itemTypeVMMap[viewType]
            if (vm != null) {
                ListItemViewHolder(FrameLayout(parent.context).apply {
                    this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                }, parent, viewType, vm, cardContext, false)
            } else {
                EmptyViewHolder(parent.context)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            EmptyViewHolder(parent.context)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Copies the entries into this adapter's own array, so later changes to the caller's map do
     * not show here; the view model objects themselves are shared.
     */
    fun bindItemTypeVMMap(itemTypeVMMap: SparseArray<LayoutViewModel>) {
        this.itemTypeVMMap.clear()
        this.itemTypeVMMap.putAll(itemTypeVMMap)
    }

    fun bindWholeData(dataSource: DataModel?) {
        wholeData = dataSource
    }
}

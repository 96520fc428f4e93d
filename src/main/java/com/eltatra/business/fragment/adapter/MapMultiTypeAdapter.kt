/*
 * Shows a list of PoiKeywordsData in a RecyclerView using two row layouts: items whose objectType
 * is 6 become topic rows, and every other item becomes a POI row. The adapter owns its item list.
 * Callers either replace the whole list or append to it, and updateDingState edits a topic's ding
 * count and flag in place before redrawing that row. A single click listener, stored here,
 * receives the tapped item.
 */
package com.eltatra.business.fragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.image.setImmediateClickListener
import com.eltatra.business.search.model.PoiKeywordsData

class MapMultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<PoiKeywordsData> = mutableListOf()
    private var selectedPosition = 0

    private var itemClickListener: ((PoiKeywordsData) -> Unit)? = null
    fun setItemClickListener(listener: ((PoiKeywordsData) -> Unit)?) {
        itemClickListener = listener
    }

    fun getItemClickListener(): ((PoiKeywordsData) -> Unit)? = itemClickListener

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    /**
     * Replacing the list rebinds every row, because no finer-grained change is reported.
     */
    fun replaceItems(newItems: List<PoiKeywordsData>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * refresh = true replaces the list, for example when a new search starts; false adds the items
     * to the end for the next page.
     */
    fun submitItems(newItems: List<PoiKeywordsData>, refresh: Boolean) {
        if (!refresh) {
            appendItems(newItems)
        } else {
            replaceItems(newItems)
        }
    }

    /**
     * With 10 items, appending 5 reports an insert at positions 10 to 14. An empty list reports an
     * insert of zero items.
     */
    fun appendItems(newItems: List<PoiKeywordsData>) {
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    /**
     * Positions outside the list, and items that are not topics, are ignored. Each call moves the
     * count by one, so calling it twice with true adds 2. A null dingNum stays null, because of
     * the safe calls.
     */
    fun updateDingState(position: Int, dingFlag: Boolean) {
        val item = items.getOrNull(position) ?: return
        if (item.objectType != 6) return
        val info = item.topic?.dingObjectInfo
        if (info != null) {
            if (dingFlag) {
                info.dingNum = item.topic?.dingObjectInfo?.dingNum?.plus(1)
            } else {
                info.dingNum = item.topic?.dingObjectInfo?.dingNum?.minus(1)
            }
        }
        item.topic?.dingObjectInfo?.dingFlag = dingFlag
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // This rule must match the objectType check in onBindViewHolder, because that check
        // decides which holder class the row is cast to.
        return when (item.objectType) {
            6 -> TYPE_TOPIC
            else -> TYPE_POI
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TOPIC -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rover_map_topic_item, parent, false)
                TopicViewHolder(view)
            }
            TYPE_POI -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rover__map_poi_item, parent, false)
                PoiViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener is looked up when the row is tapped, so a listener set after binding still
        // receives clicks; the item is taken from the position passed to this bind.
        holder.itemView.setImmediateClickListener {
            itemClickListener?.invoke(items[position])
        }
        if (items[position].objectType == 6) {
            val topicViewHolder = holder as TopicViewHolder
            // itemView.width is 0 if the row has not been laid out yet, as happens on its first
            // bind.
            topicViewHolder.bind(items[position], itemClickListener, holder.itemView.width)
        } else {
            val poiViewHolder = holder as PoiViewHolder
            poiViewHolder.bind(items[position], holder.itemView.width)
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        private const val TYPE_TOPIC = 0
        private const val TYPE_POI = 1
    }
}

/*
 * Shows a list of search result points in a RecyclerView and remembers which holder currently
 * displays each point, so that a point's love icon can be redrawn later. Each row binding gives
 * the holder its item and sets a row click that calls itemClickListener. It also passes the holder
 * the current dingListener and records the holder in holderMap under the item's guid. The row
 * click reads itemClickListener when the row is clicked, but dingListener is copied into the
 * holder at bind time. A change to dingListener therefore reaches only rows bound after the
 * change.
 */
package com.eltatra.business.search.normal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.callback.PointCallback
import com.eltatra.business.search.model.HomePointSearchResultItem

class NormalSearchResultPoiDataAdapter(provinces: List<HomePointSearchResultItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = provinces
    var itemClickListener: ((item: HomePointSearchResultItem) -> Unit)? = null
    var dingListener: ((item: HomePointSearchResultItem, callback: PointCallback) -> Unit)? = null
    /**
     * Keyed by guid. A recycled holder stays in the map under its old guid as well as its new one,
     * so a lookup can return a holder that now shows a different item. Items whose guid is null
     * all share the null key.
     */
    var holderMap = HashMap<String?, NormalSearchResultPoiViewHolder>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPoiViewHolder(holder as NormalSearchResultPoiViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPoiViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItemClickAction(l : ((item: HomePointSearchResultItem) -> Unit)?) {
        itemClickListener = l
    }

    fun setDingCallback(l : ((item: HomePointSearchResultItem, callback: PointCallback) -> Unit)?) {
        dingListener = l
    }

    /**
     * Updates the flag on the mapped holder's item only while that holder still holds the given
     * guid. Does nothing when the guid is not currently bound.
     */
    fun updateDingState(guid : String, ding : Boolean) {
        // Example: the holder that showed guid A is recycled to show B. holderMap[A] still returns
        // that holder, but its item guid is B, so takeIf gives null and nothing changes.
        val holder = holderMap[guid]?.takeIf { it.item?.guid == guid }
        if (holder != null) {
            if (ding) {
                holder.item?.dingObjectInfo?.dingFlag = true
            } else {
                holder.item?.dingObjectInfo?.dingFlag = false
            }
            // Redraws from the flag just written. If the item has no dingObjectInfo, no flag is
            // written and the icon shows the plain image.
            holder.item?.let { holder.refreshLoveIcon(it) }
        }
    }

    fun createPoiViewHolder(parent: ViewGroup, viewType: Int): NormalSearchResultPoiViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.normal_search_result_poi_data_item, parent, false)
        return NormalSearchResultPoiViewHolder(view)
    }

    fun bindPoiViewHolder(holder: NormalSearchResultPoiViewHolder, position: Int) {
        val item = items[position]
        holder.bindData(position, item)
        // The click handler captures this row's item, so each rebind of a recycled holder replaces
        // the listener with one for the new item.
        holder.rootView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
        holder.setDingCallback(dingListener)
        // Registered after bindData, so the holder's item already matches the key it is stored
        // under.
        holderMap.put(item.guid, holder)
    }
}

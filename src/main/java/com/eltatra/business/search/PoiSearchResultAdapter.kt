/*
 * Shows keyword search results as name rows and passes the OperationPoint of a clicked row to
 * callback.
 */
package com.eltatra.business.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.search.model.PoiKeywordsData

class PoiSearchResultAdapter(
    private val dataList: List<PoiKeywordsData>,
    val callback: (OperationPoint) -> Unit
) : RecyclerView.Adapter<PoiSearchItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiSearchItemViewHolder {
        return PoiSearchItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.poi_search_result_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PoiSearchItemViewHolder, position: Int) {
        val poiRefreshHistory = dataList[position]
        // Only results that carry an operation point get a name and a click handler.
        if (poiRefreshHistory.operationPoint != null) {
            holder.nameView.text = poiRefreshHistory.operationPoint!!.name
            holder.itemRootView.setOnClickListener {
                callback(poiRefreshHistory.operationPoint!!)
            }
        } else {
            // Rows without an operation point are reset rather than skipped, because a recycled
            // holder would otherwise keep the previous row's name and click handler.
            holder.nameView.text = ""
            holder.itemRootView.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

}

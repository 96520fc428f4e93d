/*
 * Binds search result items into rows through a view holder that fills each row from its position
 * and item. Tapping a row opens the point detail activity with a PointItem built from the item's
 * guid and title, taking the item's operation point directly when present and otherwise one
 * assembled from its lbs point.
 */
package com.eltatra.business.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.search.model.MasterHomeSearchResultItem

/**
 * 搜索结果POI列表适配器, 点击条目打开点位详情页
 */
class SearchResultPoiDataAdapter(
    private val provinces: List<MasterHomeSearchResultItem>
) : RecyclerView.Adapter<PoiSearchResultPoiViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiSearchResultPoiViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.search_result_poi_data_item, parent, false)
        return PoiSearchResultPoiViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: PoiSearchResultPoiViewHolder, position: Int) {

        //获取对应的data
        val data = provinces[position]


        // Filling the row's views is left to the holder, which receives both the position and the
        // item.
        holder.bind( position, data)

        //点击事件
        holder.itemView.setOnClickListener {
            // The item is captured at bind time, so a tap opens the data the row was last bound
            // with.
            val item = data
            RoverPointDetailActivity.launch(
                holder.itemView.context,
                PointItem().apply {
                    guid = item.guid
                    title = item.operationPoint?.title
                    // The operation point takes precedence; if both it and the lbs point are null,
                    // the PointItem carries only the guid and a null title.
                    if (item.operationPoint != null) {
                        operationPoint = item.operationPoint
                    } else if (item.lbsPoint != null) {
                        with(item.lbsPoint) {
                            // Copies name, address, coordinates, guid and dingObjectInfo field by
                            // field, so the detail screen receives an operation point even for
                            // location-only results.
                            operationPoint = OperationPoint().apply {
                                name = this@with?.name
                                address = this@with?.address
                                lat = this@with?.lat
                                lon = this@with?.lon
                                guid = this@with?.guid
                                dingObjectInfo = this@with?.dingObjectInfo
                            }
                        }
                    }
                },
            )
        }
    }

    override fun getItemCount(): Int {
        return provinces.size
    }
}

/*
 * Turns a fixed list of ProvinceItem search results into RecyclerView rows. Each row is inflated
 * from the search result item layout and filled with the item's name, recommended text and icon,
 * and a tap on it reports the item to the listener given at construction. The list is never
 * changed here, so the row count is always that of the list passed in.
 */
package com.eltatra.business.cityselect.search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.eltatra.business.cityselect.CityClickListener
import com.eltatra.support.scope.model.ProvinceItem

class SearchResultAdapter(private val dataList: List<ProvinceItem>, private val itemClickListener: CityClickListener) : RecyclerView.Adapter<SearchItemViewHolder>() {

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, position: Int): SearchItemViewHolder {
        // RecyclerView passes a view type in the parameter named position; with a single row
        // layout it has no effect.
        return createItemViewHolder(parent, position)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(@NonNull holder: SearchItemViewHolder, position: Int) {

        bindItemViewHolder(holder, position)
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * 创建 ItemViewHolder
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): SearchItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rootView = inflater.inflate(R.layout.city_search_result_item, parent, false)
        return SearchItemViewHolder(rootView,itemClickListener)
    }

    /**
     * 绑定 ItemViewHolder
     */
    fun bindItemViewHolder(holder: SearchItemViewHolder, position: Int) {
        val item = dataList[position]
        holder.titleView.text = item.name
        holder.descriptionView.text = item.recommended
        Glide.with(holder.itemView.context).load(
            item.iconUrl
        ).into(holder.iconView)
        // The click handler is set again on every bind, so a recycled row reports the item it now
        // shows.
        holder.rootView.setOnClickListener {
            itemClickListener.onCitySelected(item)
        }
    }

}

/*
 * Supplies the pages of the search result pager, one page per layout resource id and in the given
 * order. The layout id is used as the view type, so onCreateViewHolder can inflate it directly.
 * Each bound page receives the shared data field through PageViewHolder.updateData. That method
 * fills the travel-map strip and the POI list only where the inflated layout contains them.
 */
package com.eltatra.business.search.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.eltatra.business.search.SearchResultPoiDataAdapter
import com.eltatra.business.search.model.RoverSearchResult
import com.eltatra.business.widget.RoverTravelMapScrollView

class SearchResultPageAdapter(private val layouts: List<Int>) :
    RecyclerView.Adapter<SearchResultPageAdapter.PageViewHolder>() {

    class PageViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A null result leaves the page as inflated; otherwise each widget is filled only if this
         * page's layout has it, so one method serves all three layouts.
         */
        fun updateData(data: RoverSearchResult?) {
            data?.let {
                itemView.findViewById<RoverTravelMapScrollView>(R.id.search_result_lvtu_scrollview)
                    ?.let {
                        it.updateView(data.userMapSearchResult?.data) { }
                    }
                // The list gets a fresh adapter and layout manager on every bind, and it stays
                // empty while the home search result has no data.
                itemView.findViewById<RecyclerView>(R.id.search_result_poi_recycler)?.let { recyclerView ->
                    data.masterHomeSearchResult?.data?.let {
                        recyclerView.adapter = SearchResultPoiDataAdapter(it)
                        recyclerView.layoutManager = LinearLayoutManager(itemView.context )
                    }
                }
            }

        }
    }

    /**
     * Read only when a page is bound, so pages that are already on screen keep the result they
     * were bound with.
     */
    var data: RoverSearchResult? = null

    /**
     * viewType is a layout id taken from getItemViewType, so position 1 inflates layouts[1].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // 根据viewType inflate不同的布局
        val view = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.updateData(data)
    }

    override fun getItemCount(): Int = layouts.size
    /**
     * Page types are distinct only while the layout ids are distinct; a repeated id makes two
     * pages share a type.
     */
    override fun getItemViewType(position: Int): Int = layouts[position]

}

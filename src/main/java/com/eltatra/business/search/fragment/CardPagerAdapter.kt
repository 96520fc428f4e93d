/*
 * Supplies the pages of a pager, one per search result item. Each page is inflated from the
 * item_gallery layout and wrapped in a CarPagerHolder. setItems replaces the whole list and
 * rebinds the pages from it.
 */
package com.eltatra.business.search.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.search.model.HomePointSearchResultItem

class CardPagerAdapter(
    private var list: List<HomePointSearchResultItem>,
    private val onItemClick: ((HomePointSearchResultItem, Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ViewHolder初始化
    inner class CarPagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    // 绑定数据
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder is where this adapter makes its holders, and it
        // always returns a CarPagerHolder.
        bindHolder(holder as CarPagerHolder, position)
    }

    // 数据条数
    override fun getItemCount(): Int = list.size

    // 更新数据
    fun setItems(list: List<HomePointSearchResultItem>) {
        this.list = list
        // The old and new lists are not compared, so a full refresh is used and any visible page
        // is rebound from the new list.
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): CarPagerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gallery, parent, false)
        return CarPagerHolder(view)
    }

    fun bindHolder(holder: CarPagerHolder, position: Int) {
        val itemView = holder.itemView
        val item = list[position]
        val imageUrls = ArrayList<String>()
        imageUrls.clear()
    }
}

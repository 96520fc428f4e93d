/*
 * Shows a list of PoiKeywordsData as cards with a cover image, a topic name and a title, each
 * inflated from item_rec_ad. setItems replaces the whole list and redraws every row. Clicking a
 * row passes that row's item and its position to the optional callback.
 */
package com.eltatra.business.album.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.widget.RoundImageView

class RoverRECAdapter(
    private var items: List<PoiKeywordsData>? = ArrayList(),
    private val onItemClick: ((item: PoiKeywordsData, index: Int) -> Unit)? = null
) : RecyclerView.Adapter<RoverRECAdapter.ViewHolder>() {

    // ViewHolder 用于持有列表项的视图
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mapImage: RoundImageView = itemView.findViewById(R.id.mapImg)
        val titleView: TextView = itemView.findViewById(R.id.titleTv)
        val descView: TextView = itemView.findViewById(R.id.desTv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 使用 LayoutInflater 加载列表项的布局
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rec_ad, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 获取当前位置的项目数据
        val item = items?.get(position)
        holder.itemView.setOnClickListener {
            // The listener keeps the position from bind time, and setItems rebinds every row, so
            // after a replacement the index matches the new list.
            item?.let { it1 -> onItemClick?.invoke(it1, position) }
        }
        // The same drawable serves as placeholder and error image, so a row whose topic or cover
        // url is null still shows it.
        holder.mapImage.loadResizedWithPlaceholders(item?.topic?.coverUrl, placeholderRes = R.mipmap.rover_tips_bg, errorRes = R.mipmap.rover_tips_bg)

        // Falling back to an empty string clears any text left over from a recycled row.
        holder.titleView.text = item?.topic?.topicName ?: ""
        holder.descView.text = item?.topic?.title ?: ""
    }

    fun setItems(newItems: List<PoiKeywordsData>) {
        // 更新数据并通知适配器更新
        this.items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // 返回列表的长度
        return items?.size ?: 0
    }
}

package com.eltatra.business.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.search.model.PoiKeywordsData

/**
 * A topic row of the map list (objectType 6): the topic's cover, name, description and how many
 * users collected it. A tap on the cover reports the row like a tap on the row.
 */
class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val coverImage: ImageView = itemView.findViewById(R.id.map_item_topic_cover_img)
    private val nameText: TextView = itemView.findViewById(R.id.map_item_topic_name)
    private val descText: TextView = itemView.findViewById(R.id.map_item_topic_desc)
    private val dingText: TextView = itemView.findViewById(R.id.map_item_topic_ding)

    fun bind(item: PoiKeywordsData, listener: ((PoiKeywordsData) -> Unit)?, width: Int) {
        val topic = item.topic ?: return
        coverImage.loadResizedWithPlaceholders(
            topic.coverUrl ?: topic.mainPic,
            placeholderRes = R.mipmap.rover_tips_bg,
            errorRes = R.mipmap.rover_tips_bg
        )
        coverImage.setOnClickListener { listener?.invoke(item) }
        nameText.text = topic.title ?: topic.topicName
        descText.text = topic.topicDesc
        descText.visibility = if (topic.topicDesc.isNullOrBlank()) View.GONE else View.VISIBLE
        dingText.text = (topic.dingObjectInfo?.dingNum ?: 0).toString()
    }
}

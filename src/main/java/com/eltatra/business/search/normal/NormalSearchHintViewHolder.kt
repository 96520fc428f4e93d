package com.eltatra.business.search.normal

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.model.OperationPoint

/**
 * The same holder is used by both the hint list and the history list.
 */
class NormalSearchHintViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

  var titleView: TextView = itemView.findViewById(R.id.user_poi_title)
  var descView: TextView = itemView.findViewById(R.id.user_poi_desc)
  var deleteView: ImageView = itemView.findViewById(R.id.deleteIv)

  /**
   * The address view is shown when the point has an address, and cleared and hidden otherwise,
   * so a reused row never keeps the previous row's text.
   */
  fun bind(position: Int, data: OperationPoint) {
    titleView.text = data.title
    if (StringUtils2.hasText(data.address)) {
      descView.text = data.address
      ViewUtil.show(descView)
    } else {
      descView.text = ""
      ViewUtil.hide(descView)
    }
  }

  fun bindText(position: Int, data: String) {
    titleView.text = data
  }
}

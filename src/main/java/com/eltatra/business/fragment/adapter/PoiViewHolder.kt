/*
 * Fills a POI row from the item's operationPoint: the cover image, an optional corner badge, the
 * title and an optional recommendation text. When operationPoint is null, bind leaves every view
 * as it was. The width argument is accepted but not read here.
 */
package com.eltatra.business.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.viewkit.util.DimensionUtils
import com.eltatra.business.map.image.loadResized
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.widget.FixedRatioRoundImageView

class PoiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val coverImage: FixedRatioRoundImageView = itemView.findViewById(R.id.map_item_poi_cover_img)
    private val cornerImage: ImageView = itemView.findViewById(R.id.map_item_poi_corner_img)
    private val nameText: TextView = itemView.findViewById(R.id.map_item_poi_name)
    private val descText: TextView = itemView.findViewById(R.id.map_item_poi_desc)

    fun bind(item: PoiKeywordsData, width: Int) {
        // The cover uses the same resource for its placeholder and its error image, so a failed
        // load looks the same as one that is still pending.
        item.operationPoint?.let { operationPoint ->
            coverImage.loadResizedWithPlaceholders(
                operationPoint.mainPic,
                placeholderRes = R.mipmap.rover_tips_bg,
                errorRes = R.mipmap.rover_tips_bg
            )
            if (!operationPoint.cornerPic.isNullOrBlank()) {
                cornerImage.visibility = View.VISIBLE
                // Badge size depends on cornerPicType: type 2 gets a wide 60 by 15 slot and type 1
                // a square 15 by 15. Any other type keeps the size the layout params already had,
                // which may come from an earlier bind of this holder.
                if (operationPoint.cornerPicType == 2) {
                    cornerImage.layoutParams.width = DimensionUtils.toDp(60)
                    cornerImage.layoutParams.height = DimensionUtils.toDp(15)
                } else if (operationPoint.cornerPicType == 1) {
                    cornerImage.layoutParams.width = DimensionUtils.toDp(15)
                    cornerImage.layoutParams.height = DimensionUtils.toDp(15)
                }
                // An exception thrown by loadResized is printed and then swallowed, so the title
                // and description below are still bound.
                try {
                    cornerImage.loadResized(operationPoint.cornerPic)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                cornerImage.visibility = View.GONE
            }
            nameText.text = operationPoint.title
            // A blank or missing recommendation hides the description view entirely rather than
            // showing an empty line.
            if (!operationPoint.recommendReason.isNullOrBlank()) {
                descText.visibility = View.VISIBLE
                descText.text = operationPoint.recommendReason
            } else {
                descText.visibility = View.GONE
            }
        }
    }
}

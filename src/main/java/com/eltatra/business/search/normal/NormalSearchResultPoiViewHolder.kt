/*
 * Holds the views of one search result row and fills them from a HomePointSearchResultItem.
 * bindData first hides the cover views, then shows the operation point's main picture or icon
 * picture through Glide, or the placeholder. It then sets the title and description and wires the
 * love icon to the ding listener that the adapter supplies. The item field records which data the
 * holder currently shows. Both the ding callback and the adapter's updateDingState check it before
 * redrawing, so a recycled holder is not redrawn for a row it no longer shows. refreshLoveIcon
 * chooses the selected or plain icon from dingFlag.
 */
package com.eltatra.business.search.normal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.callback.PointCallback
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.search.model.HomePointSearchResultItem

class NormalSearchResultPoiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView = view
    val coverEmptyView = view.findViewById<View>(R.id.search_result_poi_cover_empty)
    val coverImage = view.findViewById<ImageView>(R.id.search_result_poi_cover_img)
    val coverPlaceholder = view.findViewById<View>(R.id.search_result_poi_cover_empty)
    val titleView = view.findViewById<TextView>(R.id.search_result_poi_title)
    val descView = view.findViewById<TextView>(R.id.search_result_poi_desc)
    val loveIcon = view.findViewById<ImageView>(R.id.search_result_poi_love_icon)


    /**
     * Null until the first bind, then replaced on every bindData call.
     */
    var item : HomePointSearchResultItem? = null
    var dingListener : ((item: HomePointSearchResultItem, callback: PointCallback) -> Unit)? = null

    fun setDingCallback(l : ((item: HomePointSearchResultItem, callback: PointCallback) -> Unit)? ) {
        dingListener = l
    }

    fun refreshLoveIcon(item: HomePointSearchResultItem) {
        // A missing dingObjectInfo or a null flag is drawn the same as false.
        val dingFlag = item.dingObjectInfo?.dingFlag
        if (dingFlag == true) {
            loveIcon.setImageResource(R.mipmap.search_item_love_icon_select)
        } else {
            loveIcon.setImageResource(R.mipmap.search_item_love_icon)
        }
    }

    fun bindData(position : Int, data : HomePointSearchResultItem) {
        // Both covers are hidden first so that a recycled holder does not keep the cover state of
        // its previous row.
        coverImage.gone()
        coverPlaceholder.gone()

        item = data
        val operationPoint = data.operationPoint
        if (operationPoint != null) {
            coverEmptyView?.invisible()
            // mainPic takes precedence over iconPic. The placeholder is shown only when neither
            // has text.
            if (StringUtils2.hasText(operationPoint.mainPic)) {
                coverImage?.visible()
                Glide.with(rootView.context).load(operationPoint.mainPic).into(coverImage)
            } else if (StringUtils2.hasText(operationPoint.iconPic)) {
                coverImage?.visible()
                Glide.with(rootView.context).load(operationPoint.iconPic).into(coverImage)
            } else {
                coverPlaceholder.visible()
            }
            titleView?.text = operationPoint?.name
            descView?.text = operationPoint?.address
        } else {
            coverPlaceholder.visible()
            // Without an operationPoint, text is set only for type 10; any other type clears the
            // title and description.
            if (data.type == 10) {
                titleView?.text = data.name
                descView?.text = data.address
            } else {
                titleView?.text = null
                descView?.text = null
            }
        }

        loveIcon?.setOnClickListener {
            // The callback writes the returned dingObjectInfo into data captured at bind time and
            // refreshes this holder only if it is still bound to that item.
            // Nothing changes unless success is true and pointItem is non-null.
            dingListener?.invoke(data, object : PointCallback {
                override fun onPointResult(success: Boolean, pointItem: PointItem) {
                    if (success && pointItem != null) {
                        data.dingObjectInfo = pointItem.dingObjectInfo
                        if (item === data) {
                            refreshLoveIcon(data)
                        }
                    }
                }
            })
        }

        // Draws the icon for the new data right away, since a recycled holder would otherwise keep
        // the previous row's state.
        refreshLoveIcon(data)
    }
}

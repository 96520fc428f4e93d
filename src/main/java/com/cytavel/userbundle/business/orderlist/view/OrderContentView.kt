/*
 * A vertical list that rebuilds one inflated row per order content item. Each row can show a
 * remote icon loaded with Glide and a description, and either one is hidden when its value is
 * empty.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.userbundle.business.orderlist.model.OrderContentItem

class OrderContentView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun setItems(list: List<OrderContentItem>?) {

        // Clearing first means repeated calls replace the rows instead of appending to them. A
        // null or empty list leaves the view with no rows.
        removeAllViews()

        if(list == null || list.isEmpty()) {
            return
        }

        for(item in list) {

            // Empty items get no row, so a list of three items with one empty item yields two
            // rows.
            if(item.isEmpty()) {
                continue
            }

            val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.user_item_order_content_area, this, false)
            addView(itemView)

            val ivLabel = itemView.findViewById<View>(R.id.ivLabel) as ImageView
            val tvDescribe = itemView.findViewById<View>(R.id.tvDescribe) as TextView

            // Only a non-empty icon is loaded; otherwise the image is gone and takes no space.
            if(item.icon.isNotEmpty()) {
                ivLabel.visible()
                ivLabel.setUrl(item.icon)
            } else {
                ivLabel.gone()
            }

            if(item.text.isNotEmpty()) {
                this.visible()
                tvDescribe.text = item.text
            } else {
                tvDescribe.gone()
            }

        }


    }

    /**
     * Loads the url into this ImageView with Glide; an empty url is only logged and leaves the
     * image untouched.
     */
    private fun ImageView.setUrl(url: String, placeHolderResId: Int = -1) {
        if (url.isEmpty()) {
            Logger2.log("ImageViewExtensions", "The image url is null.")
            return
        }
        val request = Glide.with(context).load(url)
        // only apply the placeholder and error image when one was given
        if (placeHolderResId != -1) {
            request.placeholder(placeHolderResId).error(placeHolderResId)
        }
        request.into(this)
    }
}

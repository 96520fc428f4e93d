/*
 * Binds each RightRangeEntity to a grid cell, showing its levelName and its levelIcon scaled
 * fit-center. RightDetailChildFragment feeds this adapter through setNewData.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.RightRangeEntity

class RightRangeAdapter:BaseQuickAdapter<RightRangeEntity,BaseViewHolder>(R.layout.vip_recycler_item_right_range) {
    /**
     * The item may be null and is passed through unchanged. bindRange clears the cell in that
     * case.
     */
    override fun convert(helper: BaseViewHolder, item: RightRangeEntity?) {
        bindRange(helper,item)
    }


    /**
     * A null entity clears the name and the icon in the recycled view.
     */
    protected fun bindRange(helper:BaseViewHolder, entity: RightRangeEntity?) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.contentTv).text = entity?.levelName
        // The old image is cleared first; the icon loads only when present.
        itemView.findViewById<ImageView>(R.id.rightIv).setImageDrawable(null)
        // For example, a recycled cell whose new entity has no levelIcon keeps the image empty
        // instead of showing the previous icon.
        entity?.levelIcon?.let {
            itemView.findViewById<ImageView>(R.id.rightIv).loadStrategy(ImageRequestConfig
                    .Builder(it)
                    .withScale(Config.SCALE.FIT_CENTER)
                    .build())
        }
    }
}

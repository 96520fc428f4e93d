/*
 * Binds each PropertyEntity to a cell showing its propName and an icon. An unlocked property shows
 * its propActiveIcon cropped to a circle, and a locked one shows a fixed lock drawable. Each
 * cell's width is set to one fifth of the screen width when its view holder is created, so exactly
 * five cells span the display.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadResource
import com.cytavel.imageloader.loadStrategy
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

class RightTopAdapter:BaseQuickAdapter<PropertyEntity,BaseViewHolder>(R.layout.vip_recycler_item_right_detail_top) {
    override fun convert(helper: BaseViewHolder, item: PropertyEntity) {
        bindProperty(helper,item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder =  super.onCreateDefViewHolder(parent, viewType)
        // For example, a 1080-pixel-wide display gives 216-pixel cells. This width comes from the
        // display, not from the parent view.
        holder.itemView.layoutParams.width = getScreenWidth() / 5
        return  holder
    }


    protected fun bindProperty(helper:BaseViewHolder, item: PropertyEntity) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.contentTv).text = item.propName

        if (item.isLock().not()) {
            // With no active icon the view is left empty.
            itemView.findViewById<ImageView>(R.id.rightIv).setImageDrawable(null)
            item.propActiveIcon?.let {
                itemView.findViewById<ImageView>(R.id.rightIv).loadStrategy(ImageRequestConfig
                        .Builder(it)
                        .withScale(Config.SCALE.CIRCLE_CORP)
                        .build())
            }
        }else{
            // Loading the lock drawable replaces whatever image the recycled view held, so no
            // clearing is needed in this branch.
            itemView.findViewById<ImageView>(R.id.rightIv).loadResource(R.drawable.vip_icon_prop_lock)
        }
    }

    /**
     * Resources.getSystem() gives the whole display's metrics in pixels, independent of this
     * view's context or its parent's size.
     */
    private fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }
}

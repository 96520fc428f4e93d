/*
 * Binds column items to a title, a subtitle and a Glide-loaded icon.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.middle.securitycenter.net.result.ColumnItem

class SecurityColumnAdapter :
    BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.item_sc_security_center_column) {

    override fun convert(helper: BaseViewHolder?, item: ColumnItem?) {
        val tvColumnTitle = helper?.getView<TextView>(R.id.tvColumnTitle)
        val tvColumnSubtitle = helper?.getView<TextView>(R.id.tvColumnSubtitle)
        val ivColumnIcon = helper?.getView<ImageView>(R.id.ivColumnIcon)

        // A null item clears all three views, so a recycled row shows nothing from its last item.
        item?.let {
            tvColumnTitle?.text = it.title
            tvColumnSubtitle?.text = it.subHeader
            // apply returns the URL itself, so the elvis branch clears the icon only when imageUrl
            // is null.
            it.imageUrl?.apply {
                ivColumnIcon?.let { Glide.with(mContext).load(this).into(it) }
            } ?: ivColumnIcon?.setImageDrawable(null)
        } ?: run {
            tvColumnTitle?.text = ""
            tvColumnSubtitle?.text = ""
            ivColumnIcon?.setImageDrawable(null)
        }
    }

}

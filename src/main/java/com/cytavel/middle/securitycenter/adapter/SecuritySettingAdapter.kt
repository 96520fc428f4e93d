/*
 * Binds security setting items into rows with a title, an optional subtitle, a Glide-loaded tag
 * icon, a status mark and a label, and hides the divider on the first row. Status 1 selects the
 * set look and any other status the unset look. Types 1 and 2 replace the server label with fixed
 * text.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.framework.view.util.ViewUtil

/**
 * 安全设置 adapter
 */
class SecuritySettingAdapter : BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.item_sc_security_center_setting) {

    override fun convert(helper: BaseViewHolder?, item: SettingItem?) {
        val ivIcon = helper?.getView<ImageView>(R.id.ivIcon)
        val tvTitle = helper?.getView<TextView>(R.id.tvTitle)
        val tvSubtitle = helper?.getView<TextView>(R.id.tvSubtitle)
        val tvLabel = helper?.getView<TextView>(R.id.tvLabel)
        val ivOn = helper?.getView<View>(R.id.ivOn)
        val viewDivider = helper?.getView<View>(R.id.viewDivider)

        // Only adapter position 0 hides the divider; every other position shows it.
        if(helper != null && helper.adapterPosition == 0) {
            viewDivider?.apply { ViewUtil.hide(this) }
        } else {
            viewDivider?.apply { ViewUtil.show(this) }
        }

        item?.let {
            tvTitle?.text = it.title
            // A null or blank subHeader, such as "  ", hides the subtitle without clearing its old
            // text.
            it.subHeader?.takeIf { sub -> sub.isNotBlank() }?.run {
                tvSubtitle?.apply { ViewUtil.show(this) }
                tvSubtitle?.text = this
            } ?: run {
                tvSubtitle?.apply { ViewUtil.hide(this) }
            }
            it.tagUrl?.apply {
                ivIcon?.let { Glide.with(mContext).load(this).into(it) }
            } ?: ivIcon?.setImageDrawable(null)

            // Example: type 2 with status 0 shows the goto_set text in 999999, and type 3 with
            // status 1 shows its own label in 31c751 with ivOn visible.
            if (it.status == 1) {
                ivOn?.apply { ViewUtil.show(this) }
                tvLabel?.apply {
                    text = if (it.type == 1 || it.type == 2) {
                        context.getString(R.string.sc_common_has_set)
                    } else {
                        it.label
                    }
                    setTextColor(context.resources.getColor(R.color.sc_common_color_31c751))
                }
            } else {
                ivOn?.apply { ViewUtil.hide(this) }
                tvLabel?.apply {
                    text = if (it.type == 1 || it.type == 2) {
                        context.getString(R.string.sc_common_goto_set)
                    } else {
                        it.label
                    }
                    setTextColor(context.resources.getColor(R.color.sc_common_color_999999))
                }
            }
        } ?: run {
            // The subtitle keeps its visibility from the earlier binding, and only its text is
            // cleared.
            tvTitle?.text = ""
            tvSubtitle?.text = ""
            ivIcon?.setImageDrawable(null)
            tvLabel?.text = ""
            ivOn?.apply { ViewUtil.hide(this) }
        }
    }
}

/*
 * Binds a simple menu list of MenuItem entries, each showing an optional icon and a title, with a
 * divider under every row but the last. A null holder is skipped and a null item hides its row.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.init.PayComponentsHolder

class MenuAdapter : BaseQuickAdapter<MenuAdapter.MenuItem, BaseViewHolder>(R.layout.pb_item_menu) {

    /**
     * Both parameters are nullable, so bindItem guards against either being null.
     */
    override fun convert(helper: BaseViewHolder?, item: MenuItem?) {
        bindItem(helper, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, item: MenuItem?) {
        if (holder == null) {
            return
        }

        val context = holder.itemView.context
        if (item == null) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE

        val icon: String? = item.iconUrl
        val iconIv: ImageView = holder.getView(R.id.icon_iv)
        if (icon.isNullOrEmpty()) {
            // INVISIBLE keeps the icon's space so titles stay aligned.
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            PayComponentsHolder.components?.imageLoader?.loadImage(context, item.iconUrl ?: "", iconIv)
        }

        val nameTv: TextView = holder.getView(R.id.name_tv)
        nameTv.text = item.title ?: ""

        // The row is last when its position equals data.size - 1; with 4 items only position 3
        // hides its divider.
        val lastItem: Boolean = holder.adapterPosition == data.size - 1
        val lineView: View = holder.getView(R.id.line_view)
        if (lastItem) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    /**
     * Plain holder for one menu row; both fields may be null and are shown as hidden icon and
     * empty title.
     */
    class MenuItem {
        var iconUrl: String? = null
        var title: String? = null
    }
}

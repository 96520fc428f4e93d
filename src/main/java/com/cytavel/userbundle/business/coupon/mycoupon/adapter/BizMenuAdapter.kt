/*
 * Binds each CouponTabItem to one TextView row and styles it as selected or not by comparing its
 * couponTabCode with a single stored code. The code starts as the constructor's tabCode.
 * setSelectedTabCode replaces it and redraws every row, so only rows whose code matches get the
 * bold, highlighted look.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

class BizMenuAdapter(dataList: List<CouponTabItem>?, tabCode: Int) : BaseQuickAdapter<CouponTabItem, BaseViewHolder>(R.layout.user_new_coupon_biz_menu_item, dataList) {

    private var selectedTabCode: Int = tabCode

    override fun convert(holder: BaseViewHolder?, item: CouponTabItem?) {
        bindItem(holder, item)
    }


    protected fun bindItem(holder: BaseViewHolder?, item: CouponTabItem?) {
        if (holder == null) return
        // A null item hides the row instead of leaving stale text in a recycled holder. The next
        // non-null bind shows it again.
        if (item == null) {
            holder.itemView.hide()
            return
        }
        holder.itemView.show()
        val context = holder.itemView.context
        val itemView = holder.getView<TextView>(R.id.bizMenuName)
        itemView.text = item.couponTabName
        // Both branches set typeface, background and color, so a recycled view never keeps the
        // other state's style. Two items sharing a code would both look selected.
        if (selectedTabCode == item.couponTabCode) {
            itemView.setTypeface(null, Typeface.BOLD)
            itemView.setBackgroundResource(R.drawable.user_drawable_menu_item_click)
            itemView.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_0088FF))
        } else {
            itemView.setTypeface(null, Typeface.NORMAL)
            itemView.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
            itemView.setTextColor(ContextCompat.getColor(context, R.color.text_color_242729))
        }
    }

    fun setSelectedTabCode(tabCode: Int) {
        selectedTabCode = tabCode
        // Redraws all rows rather than only the old and new selection, since the adapter does not
        // record which position held the previous code.
        notifyDataSetChanged()
    }
}

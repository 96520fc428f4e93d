/*
 * Renders each CardTabItem as a text row and highlights the row whose businessType equals the
 * adapter's stored business type. convert hands every row to bindItem, which reads the stored type
 * on each bind. updateBusinessType therefore only swaps the value and redraws all rows to move the
 * highlight.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem

class NewCardBizMenuAdapter(dataList: MutableList<CardTabItem>?, businessType: Int) :
    BaseQuickAdapter<CardTabItem, BaseViewHolder>(R.layout.user_new_coupon_biz_menu_item, dataList) {
    /**
     * The selected business type, compared with each item's businessType while binding.
     */
    private var businessType: Int

    init {
        this.businessType = businessType
    }




    public override fun convert(holder: BaseViewHolder, o: CardTabItem?) {
        bindItem(holder, o)
    }

    protected fun bindItem(holder: BaseViewHolder?, item: CardTabItem?) {
        if (holder == null) {
            return
        }
        val context = holder.itemView.context
        // A null item hides the whole row, and a later non-null bind shows it again.
        if (item == null) {
            ViewUtil.hide(holder.itemView)
            return
        }
        ViewUtil.show(holder.itemView)
        val bizName = holder.getView<TextView>(R.id.bizMenuName)!!
        bizName.text = item.businessName
        // The matching row gets bold text, the clicked background and the highlight colour. Every
        // other row is reset explicitly, because recycled views keep their last styling.
        if (businessType == item.businessType) {
            bizName.setTypeface(null, Typeface.BOLD)
            bizName.setBackgroundResource(R.drawable.user_drawable_menu_item_click)
            bizName.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_0088FF))
        } else {
            bizName.setTypeface(null, Typeface.NORMAL)
            bizName.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
            bizName.setTextColor(ContextCompat.getColor(context, R.color.text_color_242729))
        }
    }

    fun updateBusinessType(businessType: Int) {
        this.businessType = businessType
        notifyDataSetChanged()
    }
}

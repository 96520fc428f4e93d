/*
 * Shows prize items in the vip_recycler_item_home_coupon row layout. BaseQuickAdapter calls
 * convert for each row; it casts the item to PrizeItem, and bindPrizeItem writes only its name
 * into titleTv. An item of any other type makes the cast throw ClassCastException.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity.PrizeItem

/**
 * 首页用户优惠券列表适配器
 */
class VipCouponAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.vip_recycler_item_home_coupon){
    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindPrizeItem(helper, item as PrizeItem)
    }

    protected fun bindPrizeItem(helper: BaseViewHolder, item: PrizeItem) {
        helper.itemView.findViewById<TextView>(R.id.titleTv).text = item.name
    }
}

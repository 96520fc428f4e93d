/*
 * Binds CouponEntity items into the vip_recycler_item_coupon row layout. convert delegates to
 * bindCoupon, which sets only the row's title text from the coupon name and leaves every other
 * view in the row as inflated.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity

/**
 * 优惠卡片的adapter
 */
class CouponAdapter: BaseQuickAdapter<CouponEntity,BaseViewHolder>(R.layout.vip_recycler_item_coupon){

    override fun convert(helper: BaseViewHolder, item: CouponEntity) {
        bindCoupon(helper , item)
    }

    protected fun bindCoupon(helper: BaseViewHolder , item: CouponEntity){
        helper.itemView.findViewById<TextView>(R.id.titleTv).text = item.name
    }
}

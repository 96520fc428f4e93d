/*
 * Shows one card per business group. Each card has a title with the group's name and size, and at
 * most three coupons drawn as CouponAllItemView children in a LinearLayout. When a group has more
 * coupons than that, a show-more label appears. Tapping it logs clickAllTabLoadMore and passes the
 * group's business name to the StringCallback set through setTracker. The constructor's tab item
 * is handed to every child view together with the coupon's index.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.userbundle.business.coupon.mycoupon.callback.StringCallback
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllListResultItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPlatformTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAllItemView
import java.util.ArrayList
import kotlin.math.min

class CouponAdapterV3(context: Context, private var tabItem: CouponTabItem) :
    BaseQuickAdapter<CouponAllListResultItem, BaseViewHolder>(
        R.layout.user_item_coupon_v3_level1
    ) {

    private var tracker: StringCallback? = null
    /**
     * Limits the coupons shown per group, and is also the size a group must exceed before the
     * show-more label appears.
     */
    private val maxVisible = 3
    val couponContext: Context = context

    override fun convert(helper: BaseViewHolder?, item: CouponAllListResultItem?) {
        bindItem(helper, item)
    }

    private fun onShowMoreClick(data: CouponAllListResultItem?, adapter: CouponAdapterV3, view: View) {
        CouponPlatformTracker.clickAllTabLoadMore(data?.businessName)
        // With no tracker set, only the tracking event fires. A null business name reaches the
        // callback as an empty string.
        adapter.tracker?.onResult(data?.businessName ?: "")
    }

    protected fun bindItem(helper: BaseViewHolder?, item: CouponAllListResultItem?) {
        helper?.itemView?.run {
            findViewById<TextView>(R.id.allCouponTitleTv)
                .text = "${item?.businessName} (${item?.size ?: ""})"
            val contentLayout = findViewById<LinearLayout>(R.id.couponV3ContentLayout)
            // Holders are recycled, so without this a reused row would keep the previous group's
            // coupon views and add the new ones below them.
            contentLayout.removeAllViews()

            val itemSize = item?.coupons?.size ?: 0
            // Five coupons give count 3 and a visible show-more label. Two coupons give count 2
            // and a hidden one. A null list counts as 0.
            val count = min(itemSize, maxVisible)
            addCouponViews(contentLayout, item?.coupons, count)

            val showMoreTv = findViewById<TextView>(R.id.showMoreTv)
            if (itemSize > maxVisible) {
                showMoreTv.visibility = View.VISIBLE
                showMoreTv.setOnClickListener { view ->
                    onShowMoreClick(item, this@CouponAdapterV3, view)
                }
            } else {
                showMoreTv.visibility = View.GONE
            }
        }

    }

    private fun addCouponViews(layout: LinearLayout?, data: ArrayList<CouponItem>?, count: Int) {
        if (data.isNullOrEmpty()) return
        if (count < 0) return
        // count comes from min(size, maxVisible), so data[i] stays within the list.
        for (i in 0 until count) {
            val itemView = CouponAllItemView(couponContext)
            val coupon = data[i]
            itemView.setupData(coupon, tabItem, i)
            if (i == count - 1) {
                itemView.bottom = 0
            }
            layout?.addView(itemView)
        }
    }

    fun setTracker(tracker: StringCallback?) {
        this.tracker = tracker
    }
}

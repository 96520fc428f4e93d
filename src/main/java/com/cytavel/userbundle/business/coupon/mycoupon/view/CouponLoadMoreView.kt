package com.cytavel.userbundle.business.coupon.mycoupon.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.hello.rover.R

/** The coupon lists' load-more row: a spinner while loading, a retry text, an end text. */
class CouponLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.user_view_coupon_load_more

    override fun getLoadingViewId(): Int = R.id.coupon_load_more_loading

    override fun getLoadFailViewId(): Int = R.id.coupon_load_more_fail

    override fun getLoadEndViewId(): Int = R.id.coupon_load_more_end
}

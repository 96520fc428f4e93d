package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.hello.rover.R

/** The score list's load-more row (vip_view_load_more): loading, failed and no-more states. */
class VipLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.vip_view_load_more
    override fun getLoadingViewId(): Int = R.id.loadMoreLoadingView
    override fun getLoadFailViewId(): Int = R.id.loadMoreFailView
    override fun getLoadEndViewId(): Int = R.id.loadMoreEndView
}

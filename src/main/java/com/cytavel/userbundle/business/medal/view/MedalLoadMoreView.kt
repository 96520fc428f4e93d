package com.cytavel.userbundle.business.medal.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.hello.rover.R

/** The ranking list's load-more row (user_medal_view_load_more): loading, failed and no-more states. */
class MedalLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.user_medal_view_load_more
    override fun getLoadingViewId(): Int = R.id.loadMoreLoadingView
    override fun getLoadFailViewId(): Int = R.id.loadMoreFailView
    override fun getLoadEndViewId(): Int = R.id.loadMoreEndView
}

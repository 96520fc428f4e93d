/*
 * Declares binding of a BaseBannerViews either to one item view or to a list of views.
 */
package com.cytavel.adapter.compose

import android.view.View

interface BannerBinder {

    fun bindBannerView(bannerViews: BaseBannerViews, itemView: View)

    fun bindBannerViews(bannerViews: BaseBannerViews,viewList : List<View>)
}

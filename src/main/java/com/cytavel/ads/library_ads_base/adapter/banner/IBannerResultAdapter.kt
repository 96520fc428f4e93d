package com.cytavel.ads.library_ads_base.adapter.banner

/**
 * 描述 IBannerResultAdapter
 */
interface IBannerResultAdapter {
}

package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * 描述 媒体
 */
object AdMediaType {

    /**
     * 大图
     */
    const val TYPE_LARGE_IMG = 1

    /**
     * 视频
     */
    const val TYPE_MODE_VIDEO = 3

}

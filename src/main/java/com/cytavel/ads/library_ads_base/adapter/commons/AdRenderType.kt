package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * 描述 广告内容类型
 */
object AdRenderType {

    /**
     * 横向
     */
    const val TYPE_HORIZONTAL = 0

    /**
     * 竖向
     */
    const val TYPE_VERTICAL = 1
}

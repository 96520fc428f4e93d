package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * 描述 ImageData
 */
data class ImageData(
    var width: Float = 0f, var height: Float = 0f, var url: String? = null
)

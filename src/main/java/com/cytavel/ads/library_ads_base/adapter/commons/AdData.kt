package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * 描述 AdData
 */
data class AdData(
    var title: String? = null,
    var desc: String? = null,
    var iconUrl: String? = null,
    var source: String? = null,
    var mediaType: Int = AdMediaType.TYPE_LARGE_IMG,
    var images: List<ImageData>? = null,
    var renderType: Int = 0,
    var videoDuration: Long = 0,
    var mediaExtraInfo: MediaExtraInfoData? = null
)

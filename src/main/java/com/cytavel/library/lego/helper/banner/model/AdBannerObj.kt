package com.cytavel.library.lego.helper.banner.model

/**
 * Outer object that module data is parsed into; only bannerConfig is read.
 */
class AdBannerObj {
    var bannerConfig: AdBannerEntity? = null
}

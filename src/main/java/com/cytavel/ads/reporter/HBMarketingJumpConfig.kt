package com.cytavel.ads.reporter

/**
 * 跳转配置
 */
class HBMarketingJumpConfig(
    /**
     * 应用商店 包名
     */
    var androidPkgName: String? = null,

    /**
     * deeplink
     */
    var wakePortLink: String? = null,

    /**
     * 链接
     */
    var link: String? = null
)

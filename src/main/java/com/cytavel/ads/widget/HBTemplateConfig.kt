package com.cytavel.ads.widget

/**
 * 模板样式配置类
 * */
class HBTemplateConfig {
    /**
     * Defaults to true, so the default ad background is used unless it is turned off explicitly.
     */
    private var enableAdsDefaultBg = true

    /**
     * 是否开启广告默认背景图，
     * true 开启广告默认背景，默认配置，
     * false 使用传过来的广告背景，也就是 callback 背景
     */
    fun setEnableAdsDefaultBg(hasEnable: Boolean) {
        enableAdsDefaultBg = hasEnable
    }

    fun hasEnableAdsDefaultBg(): Boolean {
        return enableAdsDefaultBg
    }
}

/*
 * Shared result codes and ad platform identifiers. Zero means success and every failure is
 * negative. The thousands group identifies the ad kind: -1000s are general, -2000s feed, -3000s
 * reward and -4000s splash.
 */
package com.cytavel.ads.library_ads_base.constants

object Constants {

    const val CODE_SUCCESS                  = 0//成功

    const val CODE_PL_NOT_EXIST             = -1000//当前广告平台不存在

    const val CODE_INIT_ERROR               = -1001//初始化失败

    const val CODE_ACTIVITY_INVALID         = -1002//Activity无效

    const val CODE_AD_LOAD_ERROR            = -1003//广告加载失败

    const val CODE_AD_RELEASED              = -1004//广告已释放

    const val CODE_AD_RENDER_ERROR          = -1005//广告渲染错误

    const val CODE_ADV_ERROR                = -1006//广告实例化错误

    /**
     * The only timeout code, so timeouts carry no per-format variant.
     */
    const val CODE_LOAD_TIMEOUT             = -1007//加载超时

    /**
     * The feed group starts at -2002, so -2000 and -2001 are unused.
     */
    const val CODE_FEED_ACTIVITY_INVALID    = -2002//信息流Activity无效

    const val CODE_FEED_AD_LOAD_ERROR       = -2003//信息流广告加载失败

    const val CODE_FEED_AD_RELEASED         = -2004//信息流广告已释放

    const val CODE_FEED_AD_RENDER_ERROR     = -2005//信息流广告渲染错误

    const val CODE_REWARD_AD_LOAD_FAILED    = -3001//加载激励广告失败

    const val CODE_REWARD_AD_RELEASED       = -3002//激励广告已释放

    const val CODE_SPLASH_AD_LOAD_FAILED    = -4001//加载开屏广告失败

    const val CODE_SPLASH_AD_RELEASED       = -4002//开屏广告已释放



    /**
     * Platform names are strings, kept apart from the numeric result codes above.
     */
    const val PL_SDK_GDT                    = "TencentGDT"//广点通

    const val PL_SDK_CSJ                    = "Pangolin"//穿山甲

}

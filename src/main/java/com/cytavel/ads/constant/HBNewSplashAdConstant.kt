/*
 * Holds splash ad constants: display durations and timer start offsets in milliseconds, config
 * keys, a bottom margin in dp, a tracking segment, and integer codes for interaction and screen
 * types.
 */
package com.cytavel.ads.constant

/**
 *Description:启动页无数据源广告的常量类
 */
object HBNewSplashAdConstant {

    const val DEFAULT_SPLASH_DURATION = 500 //开屏广告基页素材的展示时长（ms）

    /**
     * This is a Long while DEFAULT_SPLASH_DURATION is an Int, so assigning one to the other's type
     * needs toLong() or toInt().
     */
    const val DEFAULT_SPLASH_DURATION_TIME = 600L //开屏广告基页素材展示时长从xx ms开始计时（ms）

    const val DEFAULT_THIRD_ADS_DURATION_TIME = 1000L //三方没数据源开屏展示从xx ms开始计时（ms）

    const val TANGRAM_SPLASH_SWITCH = "splash_switch_new_config" //开屏开关
    const val TANGRAM_CONFIG = "screenopenning_seconds"
    const val ADS_SPLASH_WHOLE_CONFIG = "ads_splash_whole_config"
    const val DEFAULT_TIME_LIMIT = 5000

    //底部留白的高度（dp）
    const val SPLASH_BOTTOM_HEIGHT = 90f

    const val BURY_SEGMENT = "market_screenopenning_seconds" //开屏的秒数的埋点段位

    /**
     * Interaction type codes run from 1 to 4, and none of them is zero.
     */
    const val SPLASH_INTERACTION_TYPE_BUTTON = 1 //静默
    const val SPLASH_INTERACTION_TYPE_FINGER = 2 //手指监听
    const val SPLASH_INTERACTION_TYPE_MOVING = 3 //陀螺仪
    const val SPLASH_INTERACTION_TYPE_CLICK_AND_MOVING = 4 //摇一摇和点击

    const val SPLASH_OPEN_SCREEN_TYPE_FULL = 1 //全面屏开屏
    const val SPLASH_OPEN_SCREEN_TYPE_NOT_FULL = 2 //非全面屏开屏

    //结合前端广告互动一下
    const val SPLASH_CLICK_EYE = "clickEye"

    /**
     * This is the same string as HBAdsConstant.IMAGE_TEMPLATE_DRAWABLE_KEY, so changing only one
     * makes them differ.
     */
    const val IMAGE_TEMPLATE_DRAWABLE_KEY = "specialDrawable"//Drawable
}

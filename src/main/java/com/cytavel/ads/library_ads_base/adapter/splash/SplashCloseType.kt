/*
 * Distinct integer codes, one to four, that name the ways a splash ad can end.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

object SplashCloseType{

    //点击跳过按钮
    const val CLICK_SKIP                        = 1
    //倒数计时结束
    const val COUNT_DOWN_OVER                   = 2
    //点击跳转
    const val CLICK_JUMP                        = 3
    //视频播放完毕
    const val VIDEO_PLAYER_COMPLETE             = 4

}

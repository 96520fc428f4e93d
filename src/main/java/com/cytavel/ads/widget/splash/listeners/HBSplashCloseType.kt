/*
 * Integer codes for why a splash ad closed; only the skip code triggers an extra report.
 */
package com.cytavel.ads.widget.splash.listeners

object HBSplashCloseType {
    /**
     * 点击了跳过按钮
     */
    const val CLICK_SKIP = 1

    /**
     * 倒计时结束
     */
    const val COUNT_DOWN_OVER = 2

    /**
     * 点击广告中的一个可点击区域
     */
    const val CLICK_AD = 3

    /**
     * 视频播放结束
     */
    const val VIDEO_PLAYER_COMPLETE = 4

}

package com.cytavel.ads.widget.splash.listeners

/**
 * 开屏点睛接口；
 */
interface IHBSplashClickEyeListener {

    /**
     * 点睛视图准备展示
     */
    fun onSplashClickEyeReadyToShow(splashAd: IHBSplashAd) {}

    /**
     * 点睛被点击
     */
    fun onSplashClickEyeClick() {}


    /**
     * 点睛关闭
     */
    fun onSplashClickEyeClose() {}
}

package com.cytavel.ads.widget.splash.listeners

import android.view.View
import android.view.ViewGroup

/**
 * Contract for a rendered splash ad, including the optional click-eye view shown after the splash
 * closes.
 */
interface IHBSplashAd {
    /**
     * 设置开屏点睛监听
     */
    fun setSplashClickEyeListener(clickEyeListener: IHBSplashClickEyeListener)


    /*
     * 关闭开屏点睛的使用
     */
    fun disableClickEye(msg: String)

    /**
     * Splash Viedo ClickEYe MediaView
     */
    fun getSplashMediaView(): View?

    /**
     * 是否支持显示点睛功能
     *
     * @return
     */
    fun supportClickEye(): Boolean

    /**
     * 获取开屏点睛预设图宽高，单位像素
     *
     * @return [width, height]
     */
    fun getSplashClickEyeSize(): IntArray

    /**
     * 获取开屏点睛预设图View
     *
     * @return
     */
    fun getSplashClickEyeView(): View?


    /**
     * 显示点睛视图，必须设置点睛监听
     *
     * @param viewGroup
     */
    fun showSplashClickEyeView(viewGroup: ViewGroup)

    /**
     * 设置开屏
     */
    fun setSplashAdListener(listener: IHBSplashAdListener)
}

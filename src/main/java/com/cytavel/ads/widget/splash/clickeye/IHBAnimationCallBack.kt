/*
 * Reports the click-eye animation's start, with its duration in milliseconds, and its end, after
 * the ad has been asked to show its click-eye view.
 */
package com.cytavel.ads.widget.splash.clickeye

interface IHBAnimationCallBack {
    fun animationStart(animationTime: Int)
    fun animationEnd()
}

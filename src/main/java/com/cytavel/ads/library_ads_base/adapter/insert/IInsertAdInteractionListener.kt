/*
 * Events an interstitial ad reports while on screen.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

/**
 * @description：插屏广告交互监听
 *
 */
interface IInsertAdInteractionListener {

    fun onAdShow()

    fun onAdClick()

    fun onAdClose()

    //跳过视频
    fun onSkippedVideo()
}

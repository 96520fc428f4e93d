/*
 * Events a reward-video ad reports, including whether the reward is valid.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import android.os.Bundle

/**
 * @description：激励视频广告交互监听
 *
 */
interface IRewardAdInteractionListener {

    fun onAdShow()

    fun onAdClick()

    fun onAdClose()

    //跳过视频
    fun onSkippedVideo()

    //广告播放成功后，会提供一个标识值
    fun onRewardArrived(isRewardValid: Boolean, extra: Bundle)

}

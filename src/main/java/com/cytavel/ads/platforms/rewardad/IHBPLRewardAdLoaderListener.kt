/*
 * Callbacks that HBPLRewardAdLoader sends for a reward ad, each tagged with the creative it
 * loaded. These cover the load result, video caching, show, click, close, reward and skip events.
 */
package com.cytavel.ads.platforms.rewardad

import android.os.Bundle
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

interface IHBPLRewardAdLoaderListener {
    fun onRewardAdLoaded(creativeBean: HBAdCreativeBean)

    fun onRewardAdVideoCached(creativeBean: HBAdCreativeBean)

    fun onRewardAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)

    fun onRewardAdShowed(creativeBean: HBAdCreativeBean)

    fun onRewardAdClicked(creativeBean: HBAdCreativeBean)

    fun onRewardAdClosed(creativeBean: HBAdCreativeBean)

    fun onRewardAdRewardArrived(
        creativeBean: HBAdCreativeBean,
        isRewardValid: Boolean,
        extra: Bundle
    )

    fun onRewardAdSkippedVideo(creativeBean: HBAdCreativeBean)
}

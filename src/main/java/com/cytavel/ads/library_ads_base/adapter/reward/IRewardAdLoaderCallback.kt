package com.cytavel.ads.library_ads_base.adapter.reward

import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

//回调给外层即可，无需泛型
interface IRewardAdLoaderCallback {

    //广告加载成功后，回调
    fun onRewardVideoCached()

    //广告错误码
    fun onAdFailed(code:Int, msg:String)

    //广告加载成功
    fun onAdLoaded(successResult: SuccessResult<HLRewardAd>)

}

package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

//回调给外层即可，无需泛型
interface IFeedAdLoaderCallback {

    //正在展示
    fun onAdShown()

    //点击广告
    fun onAdClick()

    //关闭广告（有的广告可以关闭）
    fun onAdClosed()

    //广告错误码
    fun onAdFailed(code:Int, msg:String)

    //广告加载成功
    fun onAdLoaded(successResult: SuccessResult<HLFeedNativeAd>)

    //广告渲染成功（已经准备好可以随时展示的状态）
    fun onAdRenderSuccess()

}

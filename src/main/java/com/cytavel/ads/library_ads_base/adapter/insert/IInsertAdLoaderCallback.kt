package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

//回调给外层即可，无需泛型
interface IInsertAdLoaderCallback {

    //广告错误码
    fun onAdFailed(code:Int, msg:String)

    //广告加载成功
    fun onAdLoaded(successResult: SuccessResult<HLInsertAd>)

}

/*
 * Request result for hot splash loading, carrying ad source data plus the originating Params.
 */
package com.cytavel.ads.widget.splash.hotsplash.provider

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

class HBHotSplashResultData(code: Int, msg: String, var params: IHBSplashAdDataProvider.Params) : HBBaseSplashResultData<HBAdSourcesBean>(code, msg)

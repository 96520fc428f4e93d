/*
 * Render contract: supplies the view a template hosts and fills it with native ads, calling back
 * through the protocol.
 */
package com.cytavel.ads.template.adv

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd

interface IHBAdvAdsRender {

    fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    )

    val view: View

}

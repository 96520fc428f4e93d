package com.cytavel.advertbundle.magiccube

import android.content.Context
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.magiccube.v2.bridge.Component

/**
 * The DSL card component "c_AdsComponent": a container ad view inside a card. The card's data
 * names the ad unit ("adUnitId"); each render with a new unit loads it (cache first, then the
 * network).
 */
class ContainerAdComponent : Component<HBContainerAdView> {

    private var adView: HBContainerAdView? = null
    private var renderedUnitId: String? = null

    override fun createView(context: Context): HBContainerAdView {
        return HBContainerAdView(context).also { adView = it }
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        val view = adView ?: return
        val adUnitId = ((data as? Map<*, *>)?.get("adUnitId")
            ?: (scopeData as? Map<*, *>)?.get("adUnitId"))?.toString()
        if (adUnitId.isNullOrEmpty() || adUnitId == renderedUnitId) {
            return
        }
        renderedUnitId = adUnitId
        view.setAdUnitId(adUnitId)
        view.loadCacheAndNetAd()
    }

    override fun onVisibilityChanged(hasVisible: Boolean) {
        if (hasVisible) adView?.onResume() else adView?.onPause()
    }

    override fun release() {
        adView?.release()
        adView = null
        renderedUnitId = null
    }
}

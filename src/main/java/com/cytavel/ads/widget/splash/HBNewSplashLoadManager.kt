/*
 * Entry points for splash ads: cold-boot preloading by ad unit id, a preview path that fills the
 * shared splashLoadResult straight from the given sources, and building ad requests whose missing
 * coordinates are filled from the last GPS position. Each preview replaces splashLoadResult, so a
 * caller holding the earlier instance does not see the new state.
 */
package com.cytavel.ads.widget.splash

import android.text.TextUtils
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.HBAdsImagePreload
import com.cytavel.ads.widget.splash.hotsplash.core.HBSplashLoader
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashRealTimeLoadDataManager

object HBNewSplashLoadManager {

    internal var splashLoadResult = HBSplashLoadResult()

    fun requestAds(adUnitId: String) {
        HBSplashLoader.preloadSplashWitColdBoot(adUnitId)
    }

    suspend fun testByPreview(adSourcesBean: HBAdSourcesBean) {
        // A null or empty creative list returns here, and the fresh result stays in the loading
        // state.
        splashLoadResult = HBSplashLoadResult()

        val creatives = adSourcesBean.creative?.takeIf { it.isNotEmpty() } ?: return
        adSourcesBean.creative = creatives
        splashLoadResult.onLoadSuccess(adSourcesBean)

        val firstCreative = creatives[0]
        if (!HBAdSplashManager.hasRealTimeAdsCache(firstCreative)) {
            HBSplashRealTimeLoadDataManager().downloadFirstAds(firstCreative)
        }
        // Marked cached once the download call returns; whether it actually produced a cache entry
        // is not checked.
        splashLoadResult.onFirstMaterialCached()

        var needLoadCreative: HBAdCreativeBean? = null
        // Picks the first creative that now has a cache; with creatives [A, B] and only B cached,
        // B is preloaded. If none is cached, nothing is preloaded.
        for (creative in creatives) {
            if (HBAdSplashManager.hasRealTimeAdsCache(creative)) {
                needLoadCreative = creative
                break
            }
        }
        needLoadCreative?.let { HBAdsImagePreload.preloadSplash(AdsUtil.app, it) }
    }

    internal fun assembleRequest(extras: Map<String, Any>?, vararg adUnitIds: String): HBAdRequest {
        val request = HBAdRequest(extras, *adUnitIds)
        try {
            val geo = request.device?.geo
            // Fills only when a city is set and lat is exactly 0.0; lon is not checked.
            if (!TextUtils.isEmpty(geo?.city) && geo != null && geo.lat == 0.0) {
                // Fill in missing coordinates from the last known GPS position
                val lastGpsInfo = AdsUtil.adsConfig.getLastGpsInfo()
                if (lastGpsInfo != null) {
                    // A missing key falls back to 0.0. If the lng value fails to parse, the catch
                    // below leaves lat updated and lon unchanged.
                    geo.lat = (lastGpsInfo["lat"] ?: "0.0").toDouble()
                    geo.lon = (lastGpsInfo["lng"] ?: "0.0").toDouble()
                }
            }
        } catch (e: Exception) {}
        // The request is returned even if filling the coordinates failed.
        return request
    }
}

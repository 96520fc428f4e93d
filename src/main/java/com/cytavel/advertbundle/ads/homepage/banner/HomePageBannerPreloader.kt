/*
 * Reads the cached banner response during home-page preload, keeps it for HomePageBannerCard to
 * take once, and tells the preload framework what to warm up. An image creative yields an entity
 * with one image sized to the banner; style or activity creatives have their style URL preloaded
 * through MagicCubeManager and yield null. cacheData is shared between the preload call and the
 * card; storing it and the take-and-clear in useData run under the instance lock.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import android.util.Log
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.homepage.preload.model.HomePreloadEntity
import com.cytavel.homepage.preload.model.HomePreloadImage
import com.cytavel.homepage.preload.provider.PreloadEntityProvider
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.publicbundle.util.DensityUtils

class HomePageBannerPreloader : PreloadEntityProvider {

    /**
     * Set by asyncPreloadHomeEntity and cleared by useData.
     */
    private var cacheData: HBAdSourcesBean? = null

    private fun bindPreloadData(data: HBAdSourcesBean) {
        synchronized(this) {
            cacheData = data
        }
    }

    fun hasCacheData(): Boolean {
        return cacheData != null
    }

    /**
     * Hands the cached response over once and clears it, so a second call returns null. The read
     * and the clear happen together under the lock.
     */
    fun useData(): HBAdSourcesBean? {
        return synchronized(this) {
            cacheData.also {
                cacheData = null
            }
        }
    }

    override fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity? {
        // Called before the repository reads its cache in this method.
        Preference.init(context.applicationContext)
        Log.d("HomePageBannerCard", "asyncPreloadHomeEntity: >>  ${AdsRepository.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")}")
        val bean = AdsRepository.syncLoadCacheData("11f4fe7bbbaa467ca6e4af1e8e82124f") ?: return null
        val creative = bean.creative
        if (creative.isNullOrEmpty()) return null
        // Stored before the template checks, so the card receives the response even when this
        // method returns null.
        bindPreloadData(bean)
        // creative is non-empty here, so index 0 exists; only this first creative decides what is
        // preloaded.
        val cache = bean.creative?.get(0) ?: return null
        StyleManager.appContext = context.applicationContext
        if (cache.templateId == "temp_img") {
            val modeSegment = cache.modeSegment ?: return null
            val imageUrl = modeSegment.image?.url
            if (imageUrl.isNullOrBlank()) return null

            // banner height relative to its width
            val scale = 0.22408964f
            // Example: a 1080px screen where 24dp is 72px gives a width of 1008 and a height of
            // (1008 × 0.22408964).toInt() = 225.
            val imageWidth: Int = (DensityUtils.getScreenWidth(context) - 24f.dp2px).toInt()
            val imageHeight: Int = (imageWidth * scale).toInt()

            Log.d("HomePageBannerCard", "asyncPreloadHomeEntity: [$imageWidth, $imageHeight] ${modeSegment.image?.url}")


            val entity = HomePreloadEntity()
            val image = HomePreloadImage()
            image.imageUrl = modeSegment.image?.url
            image.imageWidth = imageWidth
            image.imageHeight = imageHeight
            image.centerOutside()
            val images = ArrayList<HomePreloadImage>()
            images.add(image)
            entity.preloadImages = images
            return entity
        } else if (cache.templateId == "temp_style" || cache.templateId == "temp_activity") {
            try {
                val model = cache.modeSegment?.segment ?: return null
                // A missing or non-String value becomes empty, so the blank check below skips the
                // preload.
                val styleUrl = (model.get("styleUrl") as? String).orEmpty()
                Log.d("HomePageBannerCard", "HomePageBannerAdCardPreload >> preloadDSL styleUrl: [$styleUrl]")

                if (!styleUrl.isNullOrBlank()) {
                    MagicCubeManager.preloadUrls(listOf(styleUrl))
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // Style, activity and any other template id end here with no entity.
        return null
    }
}

package com.cytavel.ads.widget

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.abs

/**
 * Warms the caches for ad images: image urls into Glide's cache (at the size and downsampling the
 * view will use), splash materials into the splash cache directory.
 */
object HBAdsImagePreload {

    fun preload(context: Context, entities: List<HBAdsPreloadEntity>) {
        entities.forEach { entity ->
            val url = entity.imageUrl
            if (url.isNullOrEmpty()) return@forEach
            var request = Glide.with(context.applicationContext).load(url)
            when {
                entity.isFitCenter() -> request = request.downsample(DownsampleStrategy.FIT_CENTER)
                entity.isCenterInside() -> request = request.downsample(DownsampleStrategy.CENTER_INSIDE)
                entity.isCenterOutside() -> request = request.downsample(DownsampleStrategy.CENTER_OUTSIDE)
            }
            if (entity.imageWidth > 0 && entity.imageHeight > 0) {
                request.preload(entity.imageWidth, entity.imageHeight)
            } else {
                request.preload()
            }
        }
    }

    /**
     * Downloads the splash creative's image or video (and its button image) into the cache
     * directory, named by the url's hash as the splash loader expects; files already there are
     * kept.
     */
    fun preloadSplash(context: Context, creative: HBAdCreativeBean, cachePath: String? = Setting.PATH) {
        if (creative.withThirdPartner()) return
        val urls = listOfNotNull(
            creative.modeSegment?.image?.url ?: creative.modeSegment?.video?.videoUrl,
            creative.ext?.openScreenConfig?.buttonImageUrl?.takeIf { it.isNotEmpty() }
        )
        if (urls.isEmpty()) return
        GlobalScope.launch(Dispatchers.IO) {
            urls.forEach { url ->
                val fileName = abs(url.hashCode()).toString()
                if (cachePath != null && File(cachePath, fileName).exists()) return@forEach
                logd("预加载开屏素材 $url")
                HBDownloadManager.downloadFile(url, fileName, cachePath)
            }
        }
    }
}

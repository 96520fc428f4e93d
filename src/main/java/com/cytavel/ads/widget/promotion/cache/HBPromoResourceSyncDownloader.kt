/*
 * Downloads the media for promotion creatives and for an ad source's extra images, and reports the
 * outcome as an HBPromoSourceLoadResult. downloadFile walks the creatives in order on
 * Dispatchers.Default and stores each downloaded drawable or Lottie composition in that creative's
 * segment map. It then hands off to downloadOtherResource for the head background, pendant and
 * background images. Every fetch goes through downloadResourceWithType, which sends types 0 and 1
 * to the image loader and type 2 to a Lottie task wrapped as a coroutine. The first failure
 * returns early, so no later resource is fetched.
 */
package com.cytavel.ads.widget.promotion.cache

import android.graphics.drawable.Drawable

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.promotion.HBPromoSourceLoadResult
import com.cytavel.ads.widget.promotion.ads.HBImageResource
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.magiccube.utils.LottieHelper

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class HBPromoResourceSyncDownloader : IHBPromoResourceDownloader {
    override suspend fun downloadFile(adSourcesBean: HBAdSourcesBean, creativeList: List<HBAdCreativeBean>): HBPromoSourceLoadResult {
        return withContext(Dispatchers.Default) {
            for (creationItem in creativeList) {
                val imageUrl = creationItem.modeSegment?.image?.url
                val modeSegment = creationItem.modeSegment
                val isImg = creationItem.templateId == "temp_img"
                // "temp_img" and "temp_gif" both load as type 0 drawables, and "temp_gif_json"
                // loads as a type 2 Lottie composition. Any other templateId fails the whole batch
                // with code 3, even if earlier creatives succeeded.
                if (isImg || creationItem.templateId == "temp_gif") {
                    // A missing or empty URL fails with code 3 before any download is started.
                    if (imageUrl.isNullOrEmpty()) {
                        return@withContext HBPromoSourceLoadResult.failed(3, "模版不支持")
                    }
                    val specialDrawable = downloadResourceWithType(imageUrl, 0)?.drawable
                    if (specialDrawable != null) {
                        // If modeSegment or its segment map is null, the drawable is dropped
                        // without error and the loop carries on.
                        modeSegment?.segment?.put("specialDrawable", specialDrawable)
                    } else {
                        return@withContext HBPromoSourceLoadResult.failed(10003, "素材下载失败")
                    }
                } else if (creationItem.templateId == "temp_gif_json") {
                    if (imageUrl.isNullOrEmpty()) {
                        return@withContext HBPromoSourceLoadResult.failed(3, "模版不支持")
                    }
                    val specialLottie = downloadResourceWithType(imageUrl, 2)?.lottieComposition
                    if (specialLottie != null) {
                        modeSegment?.segment?.put("specialLottie", specialLottie)
                    } else {
                        return@withContext HBPromoSourceLoadResult.failed(10003, "素材下载失败")
                    }
                } else {
                    return@withContext HBPromoSourceLoadResult.failed(3, "模版不支持")
                }
            }
            // Reached only after every creative has succeeded; an empty creativeList goes straight
            // here.
            downloadOtherResource(adSourcesBean)
        }
    }

    suspend fun downloadOtherResource(adSourcesBean: HBAdSourcesBean): HBPromoSourceLoadResult {
        var headBackgroundImage: HBImageResource? = null
        // A null or empty head image URL skips the step. A failed download returns at once, so the
        // pendant and background are never attempted.
        adSourcesBean.ext?.headBackgroundImage?.takeIf {
            it.isNotEmpty()
        }?.let {
            downloadResourceWithType(it, 0)?.let { result ->
                headBackgroundImage = result
            } ?: return HBPromoSourceLoadResult.failed(10003, "头图资源下载失败")
        }
        var pendantResource: HBImageResource? = null
        adSourcesBean.ext?.pendant?.let { pendant ->
            pendant.url?.takeIf { it.isNotEmpty() }?.let {
                // pendant.type picks the loader, so a type other than 0, 1 or 2 yields null and
                // fails with 10003.
                downloadResourceWithType(it, pendant.type)?.let { result ->
                    result.width = pendant.width
                    result.height = pendant.height
                    pendantResource = result
                } ?: return HBPromoSourceLoadResult.failed(10003, "附件资源下载失败")
            }
        }
        // The background is optional: with no URL, the result carries null as its third resource.
        // With a URL whose download fails, the whole call fails.
        return adSourcesBean.ext?.backgroundImageUrl?.takeIf {
            it.isNotEmpty()
        }?.let {
            downloadResourceWithType(it, 0)?.let { result ->
                HBPromoSourceLoadResult.success(headBackgroundImage, pendantResource, result)
            }
                    ?: return HBPromoSourceLoadResult.failed(10003, "资源位背景资源下载失败")
        } ?: HBPromoSourceLoadResult.success(headBackgroundImage, pendantResource, null)
    }

    // type 0 and 1 load a drawable, type 2 loads a Lottie composition
    suspend fun downloadResourceWithType(url: String, type: Int): HBImageResource? {
        // An empty URL returns null, which every caller here treats as a download failure.
        if (url.isEmpty()) {
            return null
        }
        return when (type) {
            0, 1 -> {
                val drawable = downloadImage(url) ?: return null
                HBImageResource().apply {
                    this.type = type
                    this.drawable = drawable
                }
            }
            2 -> {
                val composition = downloadLottie(url) ?: return null
                HBImageResource().apply {
                    this.type = type
                    this.lottieComposition = composition
                }
            }
            else -> {
                // Unknown types return null, so the caller reports them as a failed download
                // rather than an unsupported one.
                null
            }
        }
    }

    private suspend fun downloadImage(imageUrl: String): Drawable? {
        // A null drawable from the loader passes straight through and means failure to
        // downloadResourceWithType.
        return ImageLoader.loadDrawable(
                ImageRequestConfig.fromUrl(imageUrl)
                , AdsUtil.app)
    }

    /**
     * A Lottie failure resumes with null, so callers get a null result rather than a thrown error.
     */
    private suspend fun downloadLottie(imageUrl: String): LottieComposition? =
            suspendCancellableCoroutine { continuation ->
                val task = LottieCompositionFactory.fromUrl(AdsUtil.app, imageUrl, LottieHelper.buildCacheKey(imageUrl))
                // The flag keeps the continuation from being resumed twice if both listeners fire
                // or one fires again. The isActive check skips resuming after the coroutine has
                // been cancelled.
                var isResumed = false

                task.addListener(object : LottieListener<LottieComposition> {
                    override fun onResult(result: LottieComposition) {
                        if (!isResumed && continuation.isActive) {
                            continuation.resume(result)
                            isResumed = true
                        }
                    }
                })

                task.addFailureListener(object : LottieListener<Throwable> {
                    override fun onResult(error: Throwable) {
                        if (!isResumed && continuation.isActive) {
                            // A failure is turned into a null result, so Lottie errors never
                            // propagate as exceptions.
                            continuation.resume(null)
                            isResumed = true
                        }
                    }
                })
            }

}

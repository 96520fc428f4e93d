/*
 * Downloads every asset a promotion needs and folds the outcomes into one HBPromoSourceLoadResult.
 * downloadFile starts one coroutine for each creative and one each for the head image, the pendant
 * and the background, all as children of a single IO-dispatched withContext scope. Creative
 * results are checked first, then head, pendant and background in that fixed order, and the first
 * failure found is returned. Creatives of the image and Lottie templates also get their downloaded
 * drawable or composition written back into their segment, so later code can read it from there.
 */
package com.cytavel.ads.widget.promotion.cache

import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.promotion.HBPromoSourceLoadResult
import com.cytavel.ads.widget.promotion.ads.HBImageResource
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.magiccube.utils.LottieHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 资源异步下载
 */
internal class HBPromoResourceAsyncDownloader: IHBPromoResourceDownloader {

    /**
     * 创建异步的Deferred，为空直接返回default
     */
    private suspend fun createDeferredOrDefault(
        url: String?, type: Int, width: Int, height: Int, scope: CoroutineScope, nullDefault: HBPromoSourceLoadResult
    ): Deferred<HBPromoSourceLoadResult> {
        // A null or empty URL still yields a Deferred, so downloadFile can await all three
        // optional assets the same way whether or not they are configured.
        return if (url.isNullOrEmpty()) {
            scope.async {
                nullDefault
            }
        } else {
            scope.async {
                try {
                    // Any exception, including a Lottie failure thrown from downloadLottie, is
                    // turned into a failed result with code 10004 instead of cancelling the shared
                    // parent scope.
                    downloadOtherResourceWithAsync(url, type, width, height)
                } catch (throwable: Throwable) {
                    HBPromoSourceLoadResult.failed(10004, throwable.toString())
                }
            }
        }
    }

    /**
     * 等待单个异步的结果
     */
    private suspend fun awaitDeferred(deferred: Deferred<HBPromoSourceLoadResult>): HBPromoSourceLoadResult {
        return deferred.await()
    }

    /**
     * 等待多个异步的结果
     */
    private suspend fun awaitDeferredList(deferredList: List<Deferred<HBPromoSourceLoadResult>>):
            List<HBPromoSourceLoadResult> {
        // Awaits one at a time in list order, so the results keep the order of the input list;
        // total wait is still set by the slowest download, since all were started earlier.
        return ArrayList<HBPromoSourceLoadResult>().apply {
            deferredList.forEach {
                add(awaitDeferred(it))
            }
        }
    }

    /**
     * 下载文件
     */
    override suspend fun downloadFile(
        adSourcesBean: HBAdSourcesBean, creativeList: List<HBAdCreativeBean>
    ): HBPromoSourceLoadResult = kotlinx.coroutines.withContext(Dispatchers.IO) {
        // The async and createDeferredOrDefault calls below use this withContext scope, so all
        // downloads run in parallel and a return from inside still waits for every child job to
        // finish.
        return@withContext try {
            // 创意素材的异步下载
            val deferredCreativeList = ArrayList<Deferred<HBPromoSourceLoadResult>>().apply {
                creativeList.forEach { creative ->
                    add(async {
                        downloadWithCreative(creative)
                    })
                }
            }
            // The head image is required: with no URL it fails with code 10003, while a missing
            // pendant or background counts as success with no resource.
            val headDeferred: Deferred<HBPromoSourceLoadResult> = createDeferredOrDefault(
                adSourcesBean.ext?.headBackgroundImage, 0, 0, 0, this, HBPromoSourceLoadResult.failed(
                    10003, "头图素材没有配置"
                )
            )
            val pendantDeferred: Deferred<HBPromoSourceLoadResult> = createDeferredOrDefault(
                adSourcesBean.ext?.pendant?.url,
                adSourcesBean.ext?.pendant?.type ?: 0,
                adSourcesBean.ext?.pendant?.width ?: 0,
                adSourcesBean.ext?.pendant?.height ?: 0,
                this,
                HBPromoSourceLoadResult.success(null)
            )
            val backgroundDeferred: Deferred<HBPromoSourceLoadResult> = createDeferredOrDefault(
                adSourcesBean.ext?.backgroundImageUrl,
                0, 0, 0,
                this,
                HBPromoSourceLoadResult.success(null)
            )
            // 创意素材下载
            val resultList: List<HBPromoSourceLoadResult> = deferredCreativeList.awaitAll()
            // 创意的失败直接向外返回，其他异常会被catch捕获直接向下游返回
            resultList.find {
                !it.isSuccess
            }?.let {
                // A failed creative is returned before the other three results are looked at, even
                // if they failed too.
                return@withContext it
            }
            // 其他文件
            val fileResultList = awaitDeferredList(
                listOf(
                    headDeferred, pendantDeferred, backgroundDeferred
                )
            )
            // 其他文件处理
            val (headResult, pendantResult, backgroundResult) = fileResultList
            // 失败处理
            if (!headResult.isSuccess) {
                // Example: if head succeeded but both pendant and background failed, only the
                // pendant result is returned, because the checks run in this order.
                return@withContext headResult
            } else if (!pendantResult.isSuccess) {
                return@withContext pendantResult
            } else if (!backgroundResult.isSuccess) {
                return@withContext backgroundResult
            }
            // An unconfigured pendant or background reaches here as success(null), so its
            // imageResource may be null.
            HBPromoSourceLoadResult.success(
                headResult.imageResource, pendantResult.imageResource, backgroundResult.imageResource
            )
        } catch (throwable: Throwable) {
            HBPromoSourceLoadResult.failed(10004, throwable.toString())
        }
    }

    /**
     * 使用一条创意
     * URL类型请求的IO过程外进行包裹withContext
     * 下载得到的结果需要保存到创意的操作属性上，这样在后续构造操作的时候更新
     */
    private suspend fun downloadWithCreative(creative: HBAdCreativeBean): HBPromoSourceLoadResult =
        kotlinx.coroutines.withContext(Dispatchers.IO) {
            try {
                // 创意模版分类处理
                val segment = creative.modeSegment
                val url = segment?.image?.url
                // Only templateId values "temp_img", "temp_gif" and "temp_gif_json" with a
                // non-empty URL return from inside this when; any other case falls through.
                when {
                    // 图片和GIF
                    creative.templateId == "temp_img" || creative.templateId == "temp_gif" -> {
                        // Image and GIF templates both download as type 0, a plain drawable.
                        if (!url.isNullOrEmpty()) {
                            val imageResource: HBImageResource? = downloadResourceWithType(
                                url,
                                0
                            )
                            // segment cannot be null here, because url was read through segment
                            // and is known to be non-empty.
                            if (imageResource?.drawable != null) {
                                // 更新到对应的属性
                                segment!!.segment?.set(
                                    "specialDrawable", imageResource.drawable
                                )
                                // 创意对应的素材
                                return@withContext HBPromoSourceLoadResult.success(imageResource)
                            } else {
                                return@withContext HBPromoSourceLoadResult.failed(
                                    10003, "创意素材下载失败"
                                )
                            }
                        }
                    }
                    // Lottie
                    creative.templateId == "temp_gif_json" -> {
                        // Lottie creatives ask for type 2, so only lottieComposition is set on the
                        // result.
                        if (!url.isNullOrEmpty()) {
                            val imageResource: HBImageResource? = downloadResourceWithType(
                                url, 2
                            )
                            if (imageResource?.lottieComposition != null) {
                                segment!!.segment?.set(
                                    "specialLottie", imageResource.lottieComposition
                                )
                                // 创意对应的素材
                                return@withContext HBPromoSourceLoadResult.success(imageResource)
                            } else {
                                return@withContext HBPromoSourceLoadResult.failed(
                                    10003, "创意素材下载失败"
                                )
                            }
                        }
                    }
                }
                // Also reached when a known template has an empty URL. For example, "temp_img"
                // with no image URL ends here with code 10003 and the unsupported-template
                // message.
                return@withContext HBPromoSourceLoadResult.failed(
                    10003, "创意模版不支持"
                )
            } catch (e: Throwable) {
                return@withContext HBPromoSourceLoadResult.failed(
                    10004, e.toString()
                )
            }
        }

    /**
     * 三个异步资源的下载都需要逻辑封装起来在suspend方法
     */
    private suspend fun downloadOtherResourceWithAsync(
        url: String, type: Int, width: Int, height: Int
    ): HBPromoSourceLoadResult = withContext(Dispatchers.IO) {
        // Writes the caller's type and size onto the resource. For the pendant these come from its
        // config, with each defaulting to 0. A null download, such as an unsupported type, becomes
        // a failed result with code 10003.
        return@withContext downloadResourceWithType(url, type)?.also {
            // 设置相关属性
            it.type = type
            it.width = width
            it.height = height
        }?.let { res ->
            HBPromoSourceLoadResult.success(res)
        } ?: HBPromoSourceLoadResult.failed(
            10003, "资源下载失败"
        )
    }

    /**
     * 根据URL和类型下载资源
     * 协程包裹
     */
    private suspend fun downloadResourceWithType(url: String, type: Int): HBImageResource? {
        if (url.isEmpty()) return null
        // Types 0 and 1 both load a drawable and type 2 loads a Lottie composition. Any other type
        // returns null, which callers report as a download failure.
        when (type) {
            // 图片
            0, 1 -> {
                return downloadImage(url)?.let { drawable ->
                    HBImageResource().also {
                        it.type = type
                        it.drawable = drawable
                        it.url = url
                    }
                }
            }
            // Lottie
            2 -> {
                return downloadLottie(url)?.let { composition ->
                    HBImageResource().also {
                        it.type = type
                        it.lottieComposition = composition
                        it.url = url
                    }
                }
            }
        }
        return null
    }

    /**
     * 图片下载
     */
    private suspend fun downloadImage(imageUrl: String): Drawable? {
        val request = ImageRequestConfig.fromUrl(imageUrl)
        // Loads through the shared ImageLoader with the application context from AdsUtil. A null
        // drawable makes downloadResourceWithType return null.
        return ImageLoader.loadDrawable(request, AdsUtil.app)
    }

    /**
     * Lottie下载
     */
    private suspend fun downloadLottie(imageUrl: String): LottieComposition? =
        suspendCancellableCoroutine { cancellableContinuation ->
            var resumed = false
            // The cache key comes from LottieHelper.buildCacheKey for the same URL, so repeated
            // requests for one URL share a key.
            val task = LottieCompositionFactory.fromUrl(
                AdsUtil.app, imageUrl, LottieHelper.buildCacheKey(imageUrl)
            )
            // The resumed flag and the isActive check together make sure the continuation is
            // resumed at most once. Results that arrive after cancellation are ignored.
            task.addListener { composition ->
                if (!resumed && cancellableContinuation.isActive) {
                    cancellableContinuation.resume(composition)
                    resumed = true
                }
            }
            task.addFailureListener { throwable ->
                if (!resumed && cancellableContinuation.isActive) {
                    // The failure is rethrown at the suspension point, so callers see it as an
                    // exception that their try/catch turns into code 10004.
                    cancellableContinuation.resumeWithException(throwable)
                    resumed = true
                }
            }
        }

}

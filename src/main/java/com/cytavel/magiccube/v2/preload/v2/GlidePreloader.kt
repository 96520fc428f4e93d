/*
 * Preloads an image into Glide's memory and disk caches and reports the outcome as a Result. fetch
 * hands off to loadImage, which resolves src, width and height through the preloader's variables.
 * It then turns Glide's callback-based request into a suspending call with suspendCoroutine. The
 * first of three paths to finish decides the result: the blank-url shortcut, the listener
 * callbacks or the catch block. The loaded drawable itself is thrown away.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.StringUtils2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 图片预加载器，通过 Glide 提前将图片下载到缓存。
 */
class GlidePreloader : WKUrlFetcher {

    /**
     * 执行图片预加载。
     */
    override suspend fun fetch(
        context: Context,
        preloader: WKTemplatePreloader,
        vm: WKPreloadVM
    ): Result<Any?> {
        return loadImage(context, preloader, vm)
    }

    /**
     * 使用 Glide 下载图片。
     */
    private suspend fun loadImage(
        context: Context,
        preloader: WKTemplatePreloader,
        vm: WKPreloadVM
    ): Result<Any?> {
        return suspendCoroutine { continuation ->
            // 统一持有标记，避免在回调中重复回传结果。
            var isResumed = false
            // Resuming a continuation a second time throws IllegalStateException. The flag turns
            // every later call into a no-op, for example when a listener has already resumed and
            // the preload call then throws.
            fun resumeOnce(result: Result<Any?>) {
                if (!isResumed) {
                    isResumed = true
                    continuation.resume(result)
                }
            }

            val url = preloader.getVariable(vm.src).asString()
            // The raw string goes through ActivityUtils.parseMagicValue. A null variable string, a
            // null parse or a null intValue all fall back to -1, and the preload call below turns
            // -1 into Int.MIN_VALUE.
            val width = preloader.getVariable(vm.width).asString()?.let {
                ActivityUtils.parseMagicValue(it)?.intValue()
            } ?: -1
            val height = preloader.getVariable(vm.height).asString()?.let {
                ActivityUtils.parseMagicValue(it)?.intValue()
            } ?: -1
            preloader.getVariable(vm.fit).asString()
            // A missing or blank src is reported as success with null data rather than as a
            // failure, and no Glide request is made.
            if (url.isNullOrBlank()) {
                StringUtils2.runSafely { resumeOnce(Result.success(null)) }
                // This leaves only the lambda. Without it the code would go on and start a Glide
                // request for the blank url after the coroutine had already been resumed.
                return@suspendCoroutine
            }
            try {
                // The try covers exceptions thrown while the request is built and started, such as
                // Glide.with being given a destroyed Activity. Failures during the download arrive
                // through onLoadFailed instead.
                Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            StringUtils2.runSafely {
                                resumeOnce(
                                    Result.failed(
                                        ActivityUtils.LoadStatus.DefaultReportTag.errorCode(),
                                        "资源下载失败"
                                    )
                                )
                            }
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target. The preload result has already been delivered above.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // 预加载仅关注缓存状态，不需要渲染结果。
                            StringUtils2.runSafely {
                                // Success carries no payload, because the caller only needs to
                                // know that the image is now cached.
                                resumeOnce(Result.success(null))
                            }
                            return false
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    // 未指定尺寸时传 Int.MIN_VALUE，按原始尺寸加载。
                    .preload(if (width <= 0) Int.MIN_VALUE else width, if (height <= 0) Int.MIN_VALUE else height)
            } catch (t: Throwable) {
                // 兜底异常，确保预加载流程不被中断。
                StringUtils2.runSafely {
                    // This uses the same error code and message as onLoadFailed, so the caller
                    // cannot tell a thrown exception from a failed download.
                    resumeOnce(
                        Result.failed(
                            ActivityUtils.LoadStatus.DefaultReportTag.errorCode(),
                            "资源下载失败"
                        )
                    )
                }
            }
        }
    }
}

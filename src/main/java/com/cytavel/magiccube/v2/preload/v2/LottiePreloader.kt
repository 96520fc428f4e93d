/*
 * Triggers the download of a remote Lottie animation through LottieHelper.awaitLottie and maps the
 * outcome to a Result. A blank src counts as success with null data. A non-null load result counts
 * as success, and both a null result and any thrown Throwable give a failure with the
 * DefaultReportTag error code.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.LottieHelper

/**
 * Lottie 预加载器，负责触发远端动画缓存。
 */
class LottiePreloader : WKUrlFetcher {

    /**
     * 执行 Lottie 预加载。
     */
    override suspend fun fetch(
        context: Context,
        preloader: WKTemplatePreloader,
        vm: WKPreloadVM
    ): Result<Any?> {
        return loadLottie(context, preloader, vm)
    }

    /**
     * 通过 LottieHelper 下载动画资源。
     */
    private suspend fun loadLottie(
        context: Context,
        preloader: WKTemplatePreloader,
        vm: WKPreloadVM
    ): Result<Any?> {
        val url = preloader.getVariable(vm.src).asString()
        if (url.isNullOrBlank()) {
            return Result.success(null)
        }
        return try {
            // awaitLottie suspends until the load ends. Its value is only checked against null and
            // is never passed on.
            val result = LottieHelper.awaitLottie(context, url)
            if (result != null) {
                Result.success(null)
            } else {
                Result.failed(
                    ActivityUtils.LoadStatus.DefaultReportTag.errorCode(),
                    "Lottie 预加载失败"
                )
            }
        } catch (t: Throwable) {
            Result.failed(
                ActivityUtils.LoadStatus.DefaultReportTag.errorCode(),
                "Lottie 预加载失败"
            )
        }
    }
}

/*
 * Decides whether an ad source needs a third-party preload before it is shown, runs that preload
 * and reports the outcome through success/error callbacks. The entry point
 * pretreatmentDataWithCallback either succeeds at once or launches pretreatmentData on
 * Dispatchers.IO. pretreatmentData verifies the data, then calls preload under a 60-second
 * timeout. preload registers the loaders with the container manager and sizes the view through
 * doPreload. preloadCreative hands the size to a banner, feed or native loader chosen by
 * templateId.
 */
package com.cytavel.ads.widget.container

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.IPLBannerAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.bundlelibrary.scope.ScopeHolder
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class HBPreloadManager(private val hbContainerManager: HBContainerManager) {

    /**
     * Any throwable from the success callback is printed and swallowed, so a failing caller cannot
     * break the preload coroutine.
     */
    private fun doCallSuccess(
        adSourcesBean: HBAdSourcesBean,
        success: ((data: HBAdSourcesBean) -> Unit)
    ) {
        try {
            success(adSourcesBean)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A null error callback means the failure is silently dropped; throwables thrown by the
     * callback are printed and swallowed.
     */
    private fun doCallError(
        code: Int,
        msg: String,
        error: ((code: Int, msg: String) -> Unit)?
    ) {
        if (error == null) return
        try {
            error(code, msg)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 内部调用，加载预处理
     */
    fun pretreatmentDataWithCallback(
        view: HBContainerAdView,
        adSourcesBean: HBAdSourcesBean,
        success: ((data: HBAdSourcesBean) -> Unit),
        error: ((code: Int, msg: String) -> Unit)?
    ) {
        val creative = adSourcesBean.creative
        val ext = adSourcesBean.ext
        // A source with no creatives or no ext has nothing to size or preload, so it is passed
        // straight to success on the caller's thread.
        if (creative.isNullOrEmpty() || ext == null) {
            // 该情况无需预处理
            doCallSuccess(adSourcesBean, success)
            return
        }

        // Only a single creative that reports withThirdPartner goes to the background; every other
        // shape succeeds synchronously without touching the view.
        if (creative.size == 1 && creative[0].withThirdPartner()) {
            coroutine.launch(Dispatchers.IO) {
                pretreatmentData(view, adSourcesBean, success, error)
            }
        } else {
            // 该情况无需预处理
            doCallSuccess(adSourcesBean, success)
        }
    }

    /**
     * 内部调用，加载预处理
     */
    suspend fun pretreatmentData(
        view: HBContainerAdView,
        adSourcesBean: HBAdSourcesBean,
        success: ((data: HBAdSourcesBean) -> Unit),
        error: ((code: Int, msg: String) -> Unit)?
    ) {
        val creative = adSourcesBean.creative
        val ext = adSourcesBean.ext
        // Repeats the dispatcher's checks so this suspend function can also be called directly
        // with any source.
        if (creative.isNullOrEmpty() || ext == null) {
            // 该情况无需预处理
            doCallSuccess(adSourcesBean, success)
            return
        } else if (creative.size != 1 || !creative[0].withThirdPartner()) {
            // 该情况无需预处理
            doCallSuccess(adSourcesBean, success)
            return
        }

        // (1) 校验数据
        var verifyDataSuccess = false
        var verifyCode = 0
        var verifyMsg: String = ""
        // The flags are read right after verifyData returns, so only callbacks invoked
        // synchronously count; if neither callback runs, verification is treated as failed with
        // code 0 and an empty message.
        view.getAdsHBContainerManager().verifyData(adSourcesBean, {
            // 校验成功
            verifyDataSuccess = true
        }, { code, msg ->
            verifyDataSuccess = false
            verifyCode = code
            verifyMsg = msg
        })
        logd("pretreatmentData: verifyData result = $verifyDataSuccess ($verifyCode, $verifyMsg)")
        if (!verifyDataSuccess) {
            doCallError(code = verifyCode, msg = verifyMsg, error)
            return
        }

        // (2) 开始预加载
        val result: PreloadResult = try {
            // Any throwable from preload, including the timeout cancellation after 60000 ms,
            // becomes a failed PreloadResult with code 16.
            withTimeout(60000L) {
                preload(view, adSourcesBean)
            }
        } catch (e: Throwable) {
            logd("预加载广告超时: $e")
            PreloadResult(16, "预加载广告超时, $e")
        }
        logd("三方广告预加载结果。$result", "fhpfhp")
        // hasSuccess decides the branch; a failed result forwards its own code and message to the
        // error callback.
        if (result.hasSuccess()) {
            // (3) 预加载成功
            doCallSuccess(adSourcesBean, success)
        } else {
            // (4) 出现异常。触发异常回调
            doCallError(result.code, result.message, error)
        }
    }

    /**
     * 预加载三方广告，仅处理单个创意的情况。
     */
    suspend fun preload(
        view: HBContainerAdView,
        adSourcesBean: HBAdSourcesBean
    ): PreloadResult {
        // The loader manager is initialised before the empty check, so it is set up even when the
        // result is the "no data" code 1.
        hbContainerManager.initThirdAdLoaderManager(view, adSourcesBean)
        val ext = adSourcesBean.ext
        val creative = adSourcesBean.creative
        if (creative.isNullOrEmpty() || ext == null) {
            return PreloadResult(1, "请求成功，但无数据填充[预加载]")
        }

        // Only one creative is preloaded; several creatives are reported as success without
        // preloading.
        return if (creative.size == 1) {
            doPreload(view, creative[0], ext)
        } else {
            // 目前其他的广告也尽量不处理
            PreloadResult.successResult()
        }
    }

    private suspend fun doPreload(
        view: HBContainerAdView,
        creativeBean: HBAdCreativeBean,
        ext: HBAdSourcesBean.AdSourcesExtBean
    ): PreloadResult {
        // With enabled ad sizes, the height comes from the configured aspect ratio. For example,
        // width 1080 with ext 640x100 gives 1080 / 6.4 = 168.75, truncated to 168.
        if (view.hasEnableAdsSize()) {
            // 使用业务平台投放的配置宽高计算
            logd("预加载使用投放的宽高计算规则")
            val w = doPostMeasureWidthSuspend(view)
            // A zero or negative configured height falls back to the view's own measured height,
            // avoiding a division by zero.
            return if (ext.height > 0) {
                val h = (w / (ext.width.toFloat() / ext.height)).toInt()
                preloadCreative(w, h, creativeBean)
            } else {
                val h = doPostMeasureHeightSuspend(view)
                preloadCreative(w, h, creativeBean)
            }
        } else {
            // 使用业务方测量的规则
            logd("预加载使用业务线自定义规则")
            // Width is awaited before height, so the view may be waited on twice in sequence.
            val w = doPostMeasureWidthSuspend(view)
            val h = doPostMeasureHeightSuspend(view)
            return preloadCreative(w, h, creativeBean)
        }
    }

    private suspend fun preloadCreative(w: Int, h: Int, creativeBean: HBAdCreativeBean): PreloadResult {
        // Creatives without a third partner need no loader call and count as a success.
        if (!creativeBean.withThirdPartner()) {
            return PreloadResult.successResult()
        }
        // A missing slot id is passed on as an empty string rather than aborting the preload.
        val slotAdId = creativeBean._outAdPlInfo?.findSlotAdId() ?: ""
        val thirdAdLoader = (hbContainerManager.getThirdAdLoaderManager().getAdLoader(creativeBean))
        val templateId = creativeBean.templateId
        logd(
            "开始预加载三方广告[$w, $h] [${creativeBean.thirdPartner}, ${slotAdId}, ${templateId}]",
        )
        // The template id must match and the loader must have the matching type; sizes are
        // converted with px2dp before the call.
        return if (templateId == "_temp_banner_ad_" && thirdAdLoader is IPLBannerAdLoader) {
            // 注意：banner模板场景需要像素 ==> dp
            thirdAdLoader.preload(creativeBean, px2dp(w), px2dp(h), slotAdId)
        } else if (templateId == "_temp_feed_ad_" && thirdAdLoader is IPLFeedAdLoader) {
            thirdAdLoader.preload(creativeBean, px2dp(w), px2dp(h), slotAdId)
        } else if (templateId == "temp_native_unified" && thirdAdLoader is IPLAdvNativeAdLoader) {
            thirdAdLoader.preload(creativeBean, px2dp(w), px2dp(h), slotAdId)
        } else {
            // Unknown templates or mismatched loaders are treated as success, so the ad proceeds
            // without a preload.
            PreloadResult.successResult()
        }
    }

    /**
     * 挂起获取view的宽度，尚未测量时等待布局完成后再取
     */
    private suspend fun doPostMeasureWidthSuspend(view: View): Int =
        suspendCancellableCoroutine { continuation ->
            // 避免重复调用
            var resumed = false
            // The fallback order is measuredWidth, then layoutParams.width, then width.
            // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the next source.
            var w = view.measuredWidth
            if (w <= 0) {
                w = view.layoutParams?.width ?: 0
            }
            if (w <= 0) {
                w = view.width
            }
            // A known positive width resumes immediately without waiting for layout.
            if (w > 0) {
                try {
                    if (!resumed) {
                        continuation.resume(w)
                    }
                } catch (e: Throwable) {
                }
            } else {
                // If no source gives a width, it waits for postMeasure and resumes with
                // measuredWidth, which can still be 0 if layout has not produced a size.
                postMeasure(view) {
                    try {
                        if (!resumed) {
                            continuation.resume(view.measuredWidth)
                        }
                        resumed = true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }

    /**
     * 挂起获取view的高度，尚未测量时等待布局完成后再取
     */
    private suspend fun doPostMeasureHeightSuspend(view: View): Int =
        suspendCancellableCoroutine { continuation ->
            // 避免重复调用
            var resumed = false
            // The same fallback order as the width probe, applied to measuredHeight,
            // layoutParams.height and height.
            var h = view.measuredHeight
            if (h <= 0) {
                h = view.layoutParams?.height ?: 0
            }
            if (h <= 0) {
                h = view.height
            }
            if (h > 0) {
                try {
                    if (!resumed) {
                        continuation.resume(h)
                    }
                } catch (e: Throwable) {
                }
            } else {
                // Resumes with measuredHeight once postMeasure fires; resumed is set afterwards so
                // a second invocation does not resume twice.
                postMeasure(view) {
                    try {
                        if (!resumed) {
                            continuation.resume(view.measuredHeight)
                        }
                        resumed = true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }

    private fun postMeasure(view: View, runnable: Runnable) {
        // postMeasure checks width even for the height probe. An already measured width runs the
        // task inline, otherwise it is queued on the view's message queue to run after pending
        // layout passes.
        if (view.measuredWidth > 0) {
            runnable.run()
        } else {
            view.post(runnable)
        }
    }

    /**
     * The scope holder is created lazily on first use by pretreatmentDataWithCallback and shared
     * by every launch from this manager.
     */
    private val coroutine: ScopeHolder by lazy {
        ScopeHolder()
    }
}

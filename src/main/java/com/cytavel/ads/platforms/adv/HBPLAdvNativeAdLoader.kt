/*
 * Loads third-party native feed ads for each creative bean and keeps one loader per bean in
 * loaderMap, so later loads of the same bean reuse it. loadAdvNativeAd creates or reuses the
 * loader. It passes the loader's callbacks to whatever listener listenerMap holds for that bean
 * when the callback fires, and it also reports failures to the bound tracker. preload wraps that
 * path in a coroutine that waits for the first outcome. release drops the tracker, releases every
 * cached loader and empties both maps, so results that arrive later reach no listener.
 */
package com.cytavel.ads.platforms.adv

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.widget.container.PreloadResult
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 信息流混排广告加载器
 */
internal class HBPLAdvNativeAdLoader(private val context: Context) : IPLAdvNativeAdLoader {

    /**
     * The creative bean is the key, so lookups depend on HBAdCreativeBean equality. Entries are
     * added only by loadAdvNativeAd and removed only by release.
     */
    private val loaderMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IAdvAdLoader>() }
    /**
     * Holds one listener per bean. Callbacks read it when they fire, not when the load started, so
     * the newest registration gets the result.
     */
    private val listenerMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IPLAdvNativeAdLoaderListener>() }

    /**
     * 显式设置Tracker
     */
    private var tracker: ITracker? = null

    /**
     * 显式设置Tracker
     */
    override fun bindTracker(tracker: ITracker?) {
        // Passing null unbinds the tracker, and failure reports are then skipped.
        this.tracker = tracker
    }

    /**
     * Forwards resume to every cached loader. Beans that were never loaded have no loader here and
     * are not touched.
     */
    override fun onResume() {
        loaderMap.forEach { (_, loader) ->
            loader.onResume()
        }
    }

    /**
     * Suspends until the listener registered for createBean reports a first result, then resumes
     * with success or with code 13 and the failure text. A null createBean, or a context with no
     * reachable Activity, resumes at once with code 13. The wait can be cancelled, so a caller's
     * timeout still ends it when the outcome goes to a newer listener or to none after release.
     */
    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ) = suspendCancellableCoroutine<PreloadResult> { coroutine ->
        if (createBean == null || UIUtils.findActivity(context) == null) {
            coroutine.resume(
                PreloadResult(HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED, "msg: no creative or activity thirdPartner: ${createBean?.thirdPartner}")
            )
            return@suspendCancellableCoroutine
        }
        // Stops a second callback, such as a failure after a success, from resuming the
        // continuation again. A second resume would throw, and runCatching would only print that
        // error.
        var isResumed = false
        // The listener is registered before the load starts, so a loader that calls back during
        // load() already finds it in listenerMap.
        setPLAdvNativeAdLoaderListener(createBean, object : IPLAdvNativeAdLoaderListener {
            override fun onAdLoaded(
                creativeBean: HBAdCreativeBean,
                result: SuccessResult<List<HLAdvNativeAd>>
            ) {
                runCatching {
                    if (!isResumed) {
                        coroutine.resume(PreloadResult.successResult())
                        isResumed = true
                    }
                }.onFailure { it.printStackTrace() }
            }

            override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                runCatching {
                    if (!isResumed) {
                        val preloadResult = PreloadResult(
                            HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED,
                            "code: $code msg: $msg thirdPartner: ${createBean?.thirdPartner}"
                        )
                        coroutine.resume(preloadResult)
                        isResumed = true
                    }
                }.onFailure { it.printStackTrace() }
            }
        })
        // Any earlier listener for this bean has now been replaced, so it no longer receives this
        // bean's outcomes.
        loadAdvNativeAd(createBean, widthDP, heightDP, slotId)
    }

    /**
     * After this call a new loadAdvNativeAd creates a fresh loader, because the cache is empty.
     */
    override fun release() {
        tracker = null
        loaderMap.forEach { (creativeBean, loader) ->
            logd("${creativeBean.thirdPartner} release...")

            loader.release()
        }
        loaderMap.clear()
        // Once the listeners are cleared, any callback still in flight from a released loader
        // finds no listener and no tracker.
        listenerMap.clear()
    }

    /**
     * 获取广告加载结果
     *
     * @param createBean 上层数据
     */
    override fun getCurrentAdvNativeAd(createBean: HBAdCreativeBean?): SuccessResult<List<HLAdvNativeAd>>? {
        // Returns null for a null bean or for a bean that was never loaded. Otherwise it returns
        // whatever result the cached loader holds.
        if (createBean == null) return null
        val loader = loaderMap[createBean]
        return loader?.getLoadedSuccessResult()
    }

    /**
     * 配置加载监听
     *
     * @param createBean 上层数据
     * @param listener 加载监听
     */
    override fun setPLAdvNativeAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLAdvNativeAdLoaderListener
    ) {
        if (createBean == null) return
        // Overwrites any earlier listener for the same bean.
        listenerMap[createBean] = listener
    }

    /**
     * 进行广告的加载
     *
     * @param createBean 上层数据
     */
    override fun loadAdvNativeAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ) {
        if (createBean == null) return
        // Without an Activity reachable from context nothing loads.
        val activity = UIUtils.findActivity(context) ?: return
        // Reusing the cached loader sends repeated loads of one bean through the same instance. A
        // null thirdPartner is passed to the bridge as an empty name.
        var loader = loaderMap[createBean]
        if (loader == null) {
            loader = HBThirdAdsCoreBridge.createAdvNativeAdLoader(
                activity,
                createBean.thirdPartner ?: ""
            )
        }
        loader.load(
            HBAdSlot.Builder()
                .setWidth(widthDP)
                .setHeight(heightDP)
                .build(slotId),
            object : IAdvAdLoaderCallback {
                override fun onAdLoaded(result: SuccessResult<List<HLAdvNativeAd>>) {
                    // The listener is looked up at callback time, so a listener set after load()
                    // started still receives the result.
                    listenerMap[createBean]?.onAdLoaded(createBean, result)
                }

                override fun onAdFailed(code: Int, msg: String) {
                    logd("onAdFailed[$code, $msg]")
                    val thirdPartner = createBean.thirdPartner
                    // 拼接第三方广告上下文参数
                    val extendParams = ExtendParams().apply {
                        busInfo = createBean.thirdTrackParam()
                    }
                    // The failure is reported before the listener is notified, and only when a
                    // tracker is bound.
                    tracker?.reportException(
                        createBean,
                        HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED,
                        "code: $code msg: $msg thirdPartner: $thirdPartner",
                        extendParams
                    )
                    listenerMap[createBean]?.onAdFailed(createBean, code, msg)
                }
            }
        )
        // The loader is stored only after load() has been issued, so a new loader is in loaderMap
        // only once load() returns.
        loaderMap[createBean] = loader
    }
}

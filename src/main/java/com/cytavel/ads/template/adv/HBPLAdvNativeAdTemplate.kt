/*
 * Shows a native ad inside a view template. bindingData gets a render from the bound manager,
 * attaches the render's view as the only child, and then does one of two things: it renders ads
 * the loader already holds, or it asks the loader to fetch ads sized to this view. The loader
 * reports back through onAdLoaded, which renders the ads, or onAdFailed, which removes the item.
 * Rendering tags the first ad with this template, links its show and click events to tracker
 * reports, and hands layout to the render. The size for a load comes from this view first, then
 * its parent after a post, then the next global layout.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoaderListener
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.template.type.TemplateType

class HBPLAdvNativeAdTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseTemplate(context, attrs, defStyle),
    IPLAdvNativeAdLoaderListener,
    ITemplate.IPLAdBannerPreload,
    ITemplate.IPLAdTemplate,
    IHBAdvAdsHandlerProtocol,
    IHBNativeUnifiedAd {

    override var templateType: TemplateType = TemplateType("temp_native_unified")

    /**
     * Cached by the first successful bindingData lookup. Later bindings reuse it, so the manager
     * is only asked while this is null.
     */
    private var hbAdvAdsRender: IHBAdvAdsRender? = null
    /**
     * Set through bindHBNativeUnifiedAdManager. If no render is cached and this is null,
     * bindingData returns without doing anything.
     */
    private var hbNativeUnifiedAdManager: HBNativeUnifiedAdManager? = null

    //当前绑定的广告
    private var nativeAd: HLAdvNativeAd? = null

    /**
     * Listener left by the last-resort sizing path. It is kept so that a later posted pass or
     * release can remove it.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Cleared each time a new listener is installed and set after that listener's first run.
     */
    var hasExecGlobalLayout = false

    override fun hasLoaded(): Boolean {
        // Counts as loaded only when something is attached and the current ad's weak tag still
        // points at this template. Tagging the same ad to another template makes this false.
        return childCount > 0 && nativeAd?.getWeakTag() == this
    }

    override fun bindHBNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager?) {
        this.hbNativeUnifiedAdManager = manager
    }

    override val view: View get() {
        return this
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val creativeBean = creativeBean
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return
        // Uses the cached render, or asks the manager with the template's usage scenario and
        // caches the answer through apply. A null at either step aborts binding.
        val render = hbAdvAdsRender ?: hbNativeUnifiedAdManager?.getRender(
            context,
            templateBean?.ext?.usageScenario
        ).apply { hbAdvAdsRender = this } ?: return
        val plNativeAdLoader = plNativeAdLoader as? IPLAdvNativeAdLoader ?: return
        // Registers this template so the loader's onAdLoaded and onAdFailed for this creative come
        // back here.
        plNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, this)
        val ads = plNativeAdLoader.getCurrentAdvNativeAd(creativeBean)?.ads
        val view = render.view
        // Reattaches only when the render view is not already the first child here. The view is
        // detached from any old parent first, because addView throws if the child still has a
        // parent.
        if (view.parent != this || getChildAt(0) != view) {
            removeAllViews()
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        // Ads the loader already holds render at once, with no new request.
        if (!ads.isNullOrEmpty()) {
            doRenderAdvNativeAds(ads, creativeBean)
        } else {
            plNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, this)
            //未加载广告
            if (measuredWidth > 0 && measuredHeight > 0) {
                // An empty slot id is passed when findSlotAdId returns null.
                plNativeAdLoader.loadAdvNativeAd(
                    creativeBean,
                    measuredWidth.px2dp(),
                    measuredHeight.px2dp(),
                    outAdPlInfo.findSlotAdId() ?: ""
                )
            } else {
                // The posted block runs after the current message, by which time this view or its
                // parent may have been measured.
                post {
                    var width = measuredWidth
                    var height = measuredHeight
                    //parent
                    if (width <= 0) {
                        // Each dimension falls back on its own. For example, own width 0 and
                        // height 300 inside a parent 1080 wide gives a load at 1080 by 300.
                        width = (parent as? ViewGroup)?.measuredWidth ?: 0
                    }
                    if (height <= 0) {
                        height = (parent as? ViewGroup)?.measuredHeight ?: 0
                    }
                    if (width > 0 && height > 0) {
                        plNativeAdLoader.loadAdvNativeAd(
                            creativeBean,
                            width.px2dp(),
                            height.px2dp(),
                            outAdPlInfo.findSlotAdId() ?: ""
                        )
                        // Leaves only the posted lambda, so no layout listener is installed once a
                        // load was requested.
                        return@post
                    }
                    // Last resort: load on the next global layout. Any pending listener is removed
                    // and a new one is created for the current creative.
                    onGlobalLayoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
                    onGlobalLayoutListener = null
                    hasExecGlobalLayout = false
                    if (null == onGlobalLayoutListener) {
                        onGlobalLayoutListener =
                            object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    logd("onGlobalLayout 执行")
                                    // Removes itself before loading so it acts on one layout only,
                                    // using this view's measured size at that moment.
                                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    // The flag is reset for each new listener, so only its
                                    // first global layout triggers a load.
                                    if (!hasExecGlobalLayout) {
                                        plNativeAdLoader.loadAdvNativeAd(
                                            creativeBean,
                                            measuredWidth.px2dp(),
                                            measuredHeight.px2dp(),
                                            outAdPlInfo.findSlotAdId() ?: ""
                                        )
                                    }
                                    hasExecGlobalLayout = true
                                }
                            }
                    }
                    logd("添加 onGlobalLayoutListener")
                    viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
                }

            }
        }
    }

    override fun release() {
        // After the base release, the pending layout listener is detached so it cannot start a
        // load later.
        super.release()
        if (null != onGlobalLayoutListener) {
            logd("移除 onGlobalLayoutListener")
            viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    private fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean
    ) {
        // Only the first ad is tagged and given listeners, but the whole list is passed to the
        // render.
        val ad = ads.getOrNull(0) ?: return
        this.nativeAd = ad
        // The weak tag is what hasLoaded checks to confirm the ad still belongs to this template.
        ad.setWeakTag(this)
        ad.mediaExtraInfo?.let {
            if (it.proType == "2") {
                // Extra media info is copied into the placement info only when its proType equals
                // "2".
                creativeBean._outAdPlInfo?.injectMediaExtraInfo(it)
            }
        }
        ad.setNativeAdListener(object : IOnNativeAdListener {
            override fun onAdError(code: Int, msg: String?) {
            }

            override fun onAdShow() {
                onAdShow(creativeBean)
            }

            override fun onAdClick() {
                onAdClick(creativeBean)
            }
        })
        try {
            // A throw from the render is caught here and reported with
            // ErrorCodeRenderAdvNativeFailed, the message and thirdPartner, so it does not leave
            // this method.
            hbAdvAdsRender?.doRenderAdvNativeAds(ads, creativeBean, this)
        } catch (e: Throwable) {
            e.printStackTrace()
            val thirdPartner = creativeBean.thirdPartner
            val params = ExtendParams().apply { busInfo = thirdTrackParam(creativeBean) }
            mITracker?.reportException(
                creativeBean,
                HBErrorCode.ErrorCodeRenderAdvNativeFailed,
                "msg: ${e.message ?: ""} " + "thirdPartner: $thirdPartner",
                params
            )
        }
    }

    /**
     * Reached when the render calls back through the protocol. It removes this creative's item,
     * then notifies the template with a default close adapter.
     */
    override fun doCloseAd() {
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }

    protected fun onAdClick(creativeBean: HBAdCreativeBean) {
        mITracker?.onThirdClick(
            creativeBean,
            ExtendParams().apply {
                // Clicks set reportOnce to false, unlike show reports, which keep the default
                // ExtendParams.
                reportOnce = false
                busInfo = thirdTrackParam(creativeBean)
            }
        )
    }

    protected fun onAdShow(creativeBean: HBAdCreativeBean) {
        mITracker?.reportThirdShow(
            creativeBean,
            ExtendParams().apply { busInfo = thirdTrackParam(creativeBean) }
        )
    }

    protected fun onAdClosed(creativeBean: HBAdCreativeBean) {
        mITracker?.reportFeedback(
            creativeBean,
            ExtendParams().apply {
                reportFeedback = false
                busInfo = thirdTrackParam(creativeBean)
            }
        )
    }

    override fun onAdLoaded(
        creativeBean: HBAdCreativeBean,
        result: SuccessResult<List<HLAdvNativeAd>>
    ) {
        // Ads from a finished load go through the same rendering path as ads the loader already
        // held.
        doRenderAdvNativeAds(result.ads, creativeBean)
    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        // A failed load removes this creative's item; the error code and message are not used.
        removeItem(creativeBean)
    }


}

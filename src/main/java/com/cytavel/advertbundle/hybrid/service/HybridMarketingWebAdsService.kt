/*
 * Lets a web page load, recolor and hide a native banner ad docked under its web view, and open
 * marketing deep links. The banner calls are gated by an A/B experiment whose outcome is resolved
 * once and cached in experimentState. On a miss, loadBannerAds fails its callback and the other
 * banner calls return silently. A single HBContainerAdView is kept in bannerAdView: loadBannerAds
 * creates or reuses it, the other banner calls recolor or hide it, and onDestroy releases it. Load
 * results reach the page through AdEventListener.
 */
package com.cytavel.advertbundle.hybrid.service

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.HBMarketingJumpConfig
import com.cytavel.ads.reporter.HBMarketingJumpHelper
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.interact.page.SafeJSONObject
import com.cytavel.magiccube.parser.engine.ColorParser
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

@HybridService(name = "cytavel/marketing/ads")
class HybridMarketingWebAdsService: BaseHybridService() {

    /**
     * These are the identifiers for the A/B cache lookup; the experiment counts as hit only when
     * the cached versionId equals AB_TEST_VERSIONA_ID.
     */
    companion object {
        const val AB_TEST_APP_ID = "202312201130592791"
        const val AB_TEST_POVE_ID = "202312201131002739"
        const val AB_TEST_VERSIONA_ID = "202312201131003268"
    }

    /**
     * The shared banner is null until the first loadBannerAds passes validation, and null again
     * after onDestroy.
     */
    private var bannerAdView: HBContainerAdView? = null

    // -1: not yet resolved, 1: experiment hit, 0: not hit
    private val experimentState = AtomicInteger(-1)

    /**
     * Resolves once, then answers from the cache: if the cached versionId equals
     * AB_TEST_VERSIONA_ID, the state moves from -1 to 1 and later calls return true with no
     * lookup. compareAndSet only moves away from -1, so in a race the first resolution stands. A
     * null context makes the !! throw, and the catch turns that, like any lookup failure, into a
     * permanent miss.
     */
    private fun isExperimentHit(context: Context?): Boolean {
        if (experimentState.get() != -1) {
            return experimentState.get() == 1
        } else {
            try {
                val cache =
                    AbTestManager.getInstance().getABTestCacheResult(
                        context!!,
                        AB_TEST_APP_ID,
                        AB_TEST_POVE_ID)
                if (cache.versionId == AB_TEST_VERSIONA_ID) {
                    experimentState.compareAndSet(-1,1)
                } else {
                    experimentState.compareAndSet(-1,0)
                }
            } catch (e: Throwable) {
                experimentState.compareAndSet(-1,0)
                // 不需要处理异常
            }

            return experimentState.get() == 1
        }

    }

    override fun onCreate(hybridHost: HybridHost) {
        super.onCreate(hybridHost)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAdView?.release()
        bannerAdView = null
    }

    /**
     * Sets the banner background from the model's backgroundColor string. It never answers the
     * callback: a finished activity, an experiment miss, a bad or empty model, a missing color, a
     * parse failure or no banner yet all end the call silently.
     */
    @HybridMethod
    fun notifyBackgroundChanged(jsCallProto: JsCallProto) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        if (!isExperimentHit(activity)) return

        var paramsMap: Map<String, Any>? = null
        // A model that fails to parse becomes an empty map, and a non-map becomes null; the check
        // below stops both.
        try {
            paramsMap = JsonUtils.fromJson(jsCallProto.model,Map::class.java) as? Map<String, Any>
        } catch (ex: Throwable) {
            paramsMap = HashMap()
        }

        if (paramsMap == null || paramsMap.isEmpty()) {
            return
        }

        try {
            val backgroundColor = paramsMap["backgroundColor"] as? String ?: return
            val parseColor = ColorParser.parseColor(backgroundColor)
            bannerAdView?.setBackgroundColor(parseColor)
        } catch (e: Throwable) {

        }



    }

    /**
     * Validation failures answer the callback at once. Once loadAd runs, the answer comes later
     * from AdEventListener.
     */
    @HybridMethod
    fun loadBannerAds(jsCallProto: JsCallProto) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        if (!isExperimentHit(activity)) {
            val responseSuccess = SafeJSONObject()
            jsCallbackHandler.callbackFail(responseSuccess,"未命中实验!",jsCallProto.callbackId)
            return
        }


        var paramsMap: Map<String, Any>? = null
        try {
            paramsMap = JsonUtils.fromJson(jsCallProto.model,Map::class.java) as? Map<String, Any>
        } catch (ex: Throwable) {
            paramsMap = HashMap()
        }

        if (paramsMap == null || paramsMap.isEmpty()) {
            val responseSuccess = SafeJSONObject()
            jsCallbackHandler.callbackFail(responseSuccess,"参数错误!",jsCallProto.callbackId)
            return
        }

        val adUnitId = paramsMap["adUnitId"] as? String
        if (adUnitId.isNullOrEmpty()) {
            val responseSuccess = SafeJSONObject()
            jsCallbackHandler.callbackFail(responseSuccess,"adUnitId不能为空!",jsCallProto.callbackId)
            return
        }

        // A missing or non-map extras value is passed to loadAd as null.
        val extras = paramsMap["extras"] as? Map<String, Any>?

        val adView =  bannerAdView ?: HBContainerAdView(activity)

        // A new listener bound to this call is set on every load, so the outcome is reported
        // against this call's callbackId.
        adView.setOnAdEventListener(AdEventListener(activity, adUnitId, adView, this, jsCallProto))

        adView.setAdUnitId(adUnitId)
        adView.loadAd(extras)

        bannerAdView = adView


        try {
            val container = webView.webkitWebView?.parent
            // An already attached view is not added again, so repeated loads keep one banner in
            // the layout. Only a FrameLayout or RelativeLayout parent receives it, at full width
            // and bottom-centered. Any other parent leaves the banner loaded but unattached.
            if (adView.parent !is ViewGroup) {
                if (container is ViewGroup) {
                    if (container is FrameLayout) {
                        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        container.addView(adView,layoutParams)

                    }  else if (container is RelativeLayout) {
                        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        container.addView(adView,layoutParams)
                    }

                }

            }
        } catch (e: Throwable) {

        }
    }

    /**
     * GONE lasts until a later successful load sets VISIBLE in onAdLoaded. The callback is never
     * answered.
     */
    @HybridMethod
    fun hideBannerAds(jsCallProto: JsCallProto) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        if (!isExperimentHit(activity)) return
        bannerAdView?.visibility = View.GONE
    }

    /**
     * Unlike the banner calls, this skips the experiment check. The jump helper gets the
     * application context, and its result reaches the page only while the activity is alive.
     */
    @HybridMethod
    fun openDeeplinkWithParams(jsCallProto: JsCallProto) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        var paramsMap: Map<String, Any?>? = null
        try {
            paramsMap = JsonUtils.fromJson(jsCallProto.model,Map::class.java) as? Map<String, Any?>
        } catch (ex: Throwable) {
            paramsMap = HashMap()
        }


        if (paramsMap == null || paramsMap.isEmpty()) {
            val responseFail = SafeJSONObject()
            jsCallbackHandler.callbackFail(responseFail,"参数错误!",jsCallProto.callbackId)
            return
        }



        val wakePortLink = paramsMap["wakeLink"] as? String
        val androidPkgName = paramsMap["androidPkgName"] as? String
        val link = paramsMap["link"] as? String


        // Fails only when all three are null or blank. For example, a model with only link set
        // passes, and the other two reach the helper as null.
        if ((wakePortLink.isNullOrBlank() && androidPkgName.isNullOrBlank()) && link.isNullOrBlank()) {
            val responseFail = SafeJSONObject()
            jsCallbackHandler.callbackFail(responseFail,"参数不能全部为空!",jsCallProto.callbackId)
            return
        }

        val wrapper = HBMarketingJumpConfig().apply {
            this.wakePortLink = wakePortLink
            this.androidPkgName = androidPkgName
            this.link = link
        }

        HBMarketingJumpHelper().openMarketingDeepLink(activity.applicationContext, wrapper) {
            if (activity.isFinishing || activity.isDestroyed) return@openMarketingDeepLink
            val successJsObj = SafeJSONObject()
            if (it.hasSuccess()) {
                jsCallbackHandler.callbackOk(successJsObj,jsCallProto.callbackId)
            } else {
                jsCallbackHandler.callbackFail(successJsObj,"${it.code}, ${it.msg}",jsCallProto.callbackId)
            }
        }

    }

    /**
     * Shows or hides the banner to match the load outcome. Events arriving after the activity
     * finishes are dropped, leaving the callback unanswered.
     */
    class AdEventListener(private val activity: Activity, private val adUnitId: String, private val view: HBContainerAdView, private val service: HybridMarketingWebAdsService, private val proto: JsCallProto): HBContainerAdView.OnHBContainerAdViewEventListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
            if (activity.isFinishing || activity.isDestroyed) return
            val successJsObj = SafeJSONObject()
            successJsObj.put("adUniId",adUnitId)
            view.visibility = View.VISIBLE
            service.jsCallbackHandler.callbackOk(successJsObj, proto.callbackId)
        }

        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            super.onAdFailedToLoad(errorCode, message)
            if (activity.isFinishing || activity.isDestroyed) return
            view.visibility = View.GONE
            val failJsObj = SafeJSONObject()
            failJsObj.put("adUniId",adUnitId)
            service.jsCallbackHandler.callbackFail(failJsObj,"$errorCode, $message", proto.callbackId)

        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(view, position, creative)

        }

    }

}

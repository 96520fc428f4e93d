/*
 * Keeps a registry from usage-scenario strings to IHBAdvAdsRender implementation classes, seeded
 * in init with nine scenarios backed by eight classes. Callers can register or remove scenarios,
 * and getRender builds a new renderer on each call by reflection through a (Context) constructor.
 * Unlike the template registry, any failure while building a renderer comes back as null rather
 * than an exception.
 */
package com.cytavel.ads.template.manager

import android.content.Context
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.adv.HBAdRewardFallbackPageRenderImpl
import com.cytavel.ads.template.adv.HBAdRewardResultBannerRenderImpl
import com.cytavel.ads.template.adv.HBAdRewardResultBannerWithNextRenderImpl
import com.cytavel.ads.template.adv.HBAdRewardSignInBannerRenderImpl
import com.cytavel.ads.template.adv.HBCatLiveFeedAdvAdsRenderImpl
import com.cytavel.ads.template.adv.HBHomeBannerAdvAdsRenderImpl
import com.cytavel.ads.template.adv.HBMomentFeedAdvAdsNewRenderImpl
import com.cytavel.ads.template.adv.HBMomentFeedAdvAdsRenderImpl
import com.cytavel.ads.template.adv.IHBAdvAdsRender

/**
 * IHBAdvAdsRender 的管理类
 */
class HBNativeUnifiedAdManager {

    /**
     * Several scenarios can share one class; "community_feeds_new" and "community_feeds_live" both
     * map to HBMomentFeedAdvAdsNewRenderImpl.
     */
    val renderMap = HashMap<String, Class<out IHBAdvAdsRender>>()

    init {
        registerRender("jm_fs_feeds", HBCatLiveFeedAdvAdsRenderImpl::class.java)
        registerRender("community_feeds", HBMomentFeedAdvAdsRenderImpl::class.java)
        registerRender("community_feeds_new", HBMomentFeedAdvAdsNewRenderImpl::class.java)
        //直播动态流复用社区动态流的渲染
        registerRender("community_feeds_live", HBMomentFeedAdvAdsNewRenderImpl::class.java)
        registerRender("home_banner_adv_ads", HBHomeBannerAdvAdsRenderImpl::class.java)
        registerRender("reward_signin_banner", HBAdRewardSignInBannerRenderImpl::class.java)
        registerRender("reward_result_banner", HBAdRewardResultBannerRenderImpl::class.java)
        registerRender("reward_result_banner_withNext",
            HBAdRewardResultBannerWithNextRenderImpl::class.java)
        registerRender("reward_video_fallback", HBAdRewardFallbackPageRenderImpl::class.java)
    }

    fun registerRender(usageScenario: String, render: Class<out IHBAdvAdsRender>) {
        if (IHBAdvAdsRender::class.java.isAssignableFrom(render)) {
            // The first registration for a scenario wins; later ones are logged and ignored.
            if (renderMap.containsKey(usageScenario)) {
                logd("$usageScenario 模版已经被注册！")
                return
            }
            renderMap[usageScenario] = render
        }
    }

    /**
     * Removes only this scenario key; the same class stays registered under any other scenario.
     */
    fun unregisterTemplate(usageScenario: String) {
        if (renderMap.containsKey(usageScenario)) {
            renderMap.remove(usageScenario)
        }
    }

    fun getRender(context: Context, usageScenario: String?) : IHBAdvAdsRender? {
        // A null or unknown scenario, a class without a (Context) constructor, or an exception
        // thrown while constructing all give null through runCatching.
        return kotlin.runCatching {
            renderMap[usageScenario]?.getConstructor(Context::class.java)?.newInstance(context)
        }.getOrDefault(null)
    }
}

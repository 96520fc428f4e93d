/*
 * Sets up third-party ad SDKs and keeps their personalized-recommendation switch in step with the
 * user setting. init registers a lazily created broadcast receiver, starts the SDK through
 * HBThirdAdsCoreBridge and then pushes the switch, printing any exception.
 * notifySupportPersonalized caches the AdRecommendService and the last value it sent, so the
 * bridge hears only of changes. mock rewrites a matching source bean in place, but only in
 * non-release builds.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBResourceMappings
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.receivers.AdsLocalBroadcastReceiver
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.router.Router
import com.cytavel.user.service.services.account.ad.AdRecommendService

/**
 * 第三方SDK的安装
 */
object PlatformInstaller {

    //广播接收器
    private val receiver: AdsLocalBroadcastReceiver by lazy {
        // One receiver is shared by every init call; it is created on first use.
        AdsLocalBroadcastReceiver()
    }

    private var userSettingService: AdRecommendService? = null
    /**
     * Null until the first notification, so any non-null first value differs from it and is sent.
     */
    private var recommendSupport: Boolean? = null

    /**
     * FOR DEV
     */
    fun mock(adSource: HBAdSourcesBean) {
        if (AdsUtil.adsConfig.isRelease) {
            return
        }
        val mappings = HBResourceMappings()
        // Only a source with this impid is rewritten; any other bean is left as it is.
        if (adSource.impid == "aaaabbbbcccc00000000000000000022") {
            adSource.ext?.slotType = 1
            adSource.creative?.forEach { creativeBean ->
                mappings[creativeBean.id.orEmpty()] = HashMap<String, String>().apply {
                    val appid1 = "<GDT_APP_ID>"
                    val appid2 = "<PANGOLIN_APP_ID>"
                    val template1 = "<GDT_AD_UNIT_ID>"
                    val template2 = "<PANGOLIN_AD_UNIT_ID>"
                    put("thirdPartnerAppId", appid1)
                    put("thirdPartnerAdUnitId", template1)

                    put("thirdPartnerAppId", appid2)
                    put("thirdPartnerAdUnitId", template2)

                }
                creativeBean.ext?.thirdTemplateId = "temp_native_unified"

                //广点通测试
                creativeBean.thirdPartner = "TencentGDT"

                //穿山甲测试
                creativeBean.thirdPartner = "Pangolin"

                creativeBean.modeSegment?.ext?.usageScenario = "community_feeds"
            }
            // The list is cut to its first creative, while mappings keeps an entry for each id
            // seen. For example, 3 creatives with distinct ids leave a list of 1 and 3 mapping
            // keys.
            if ((adSource.creative?.size ?: 0) > 1) {
                adSource.creative = adSource.creative?.subList(0, 1)
            }
            adSource.resourceMappings = mappings
        }
    }

    /**
     * 注册广播并初始化第三方SDK
     */
    fun init(context: Context, thirdPartner: String, appId: String) {
        //注册广播
        kotlin.runCatching {
            receiver.register(context)
            // Success needs no action, and an error is only logged. Because everything runs in one
            // runCatching, a throw from register skips SDK init and the notification.
            HBThirdAdsCoreBridge.initSDK(context, thirdPartner, appId, object : IInitCallback {
                override fun onSuccess() {
                }

                override fun onError(code: Int, msg: String) {
                    loge("三方广告 ($thirdPartner) 初始化失败! $code $msg")
                }
            })

            //下发个性化开关状态
            notifySupportPersonalized(context)
        }.onFailure {
            it.printStackTrace()
        }
    }

    //下发个性化开关状态
    fun notifySupportPersonalized(context: Context) {
        // The service is looked up through Router only until one is found. If none exists the
        // method returns with recommendSupport unchanged, so a later call tries again.
        var service = userSettingService
        if (service == null) {
            service = Router.getService(
                AdRecommendService::class.java
            ) ?: return
        }
        userSettingService = service
        val newRecommend = service.getAdPersonalizedRecommend(context)
        // For example, stored true and new false sends false and stores it; a further call that
        // still reads false sends nothing.
        if (recommendSupport != newRecommend) {
            //不一样
            logd("个性化推荐开关状态发生改变: old = $recommendSupport new = $newRecommend")
            HBThirdAdsCoreBridge.notifySupportPersonalized(newRecommend)
            recommendSupport = newRecommend
        }
    }
}

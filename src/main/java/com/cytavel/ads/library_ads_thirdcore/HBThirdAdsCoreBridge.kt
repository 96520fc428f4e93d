/*
 * Entry point for setting up third-party ad SDK modules and creating ad loaders. initSDK rejects a
 * blank plID, then asks SDKModuleConfig for the module registered under that plID and passes init
 * to it, with appId wrapped in HBSDKParams. Both failure paths report -1001 to the callback.
 * notifySupportPersonalized broadcasts to every registered module. The create functions only wrap
 * activity and plID in loader objects; the native loader shown here resolves its module only when
 * load runs.
 */
package com.cytavel.ads.library_ads_thirdcore

import android.app.Activity
import android.content.Context

import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoader
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdLoader
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoader
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_thirdcore.adv.HLAdvNativeAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.banner.HLBannerAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.feed.HLFeedAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.insert.HLInsertAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.reward.HLRewardAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.splash.HLSplashAdLoaderImpl

object HBThirdAdsCoreBridge {

    fun initSDK(context: Context, plID: String, appId: String, callback: IInitCallback) {
        // isBlank also catches whitespace-only IDs, so a value like "  " fails here before any
        // module lookup.
        if (plID.isBlank()) {
            callback.onError(-1001, "初始化失败! plId 不能为空 ")
            return
        }
        val iModule = SDKModuleConfig.getIModule(plID)
        // Null covers both a plID with no registered module and a lookup that threw, since
        // SDKModuleConfig turns exceptions into null.
        if (iModule == null) {
            callback.onError(-1001, "初始化失败! plId: $plID appId: $appId")
            return
        }
        iModule.doInit(context, callback, HBSDKParams(appId))
    }

    fun notifySupportPersonalized(support: Boolean) {
        // A null list (failed lookup) or an empty one results in no calls.
        SDKModuleConfig.iModules?.takeIf { it.isNotEmpty() }?.forEach {
            it.doNotifySupportPersonalized(support)
        }
    }

    fun createBannerLoader(activity: Activity, plID: String): IBannerAdLoader {
        return HLBannerAdLoaderImpl(activity, plID)
    }

    fun createFeedLoader(activity: Activity, plID: String): IFeedAdLoader {
        return HLFeedAdLoaderImpl(activity, plID)
    }

    fun createAdvNativeAdLoader(activity: Activity, plID: String): IAdvAdLoader {
        return HLAdvNativeAdLoaderImpl(activity, plID)
    }

    fun createRewardAdLoader(activity: Activity, plID: String): IRewardAdLoader {
        return HLRewardAdLoaderImpl(activity, plID)
    }

    fun createSplashAdLoader(activity: Activity, plID: String): ISplashAdLoader {
        return HLSplashAdLoaderImpl(activity, plID)
    }

    fun createInsertAdLoader(activity: Activity, plID: String): IInsertAdLoader {
        return HLInsertAdLoaderImpl(activity, plID)
    }
}

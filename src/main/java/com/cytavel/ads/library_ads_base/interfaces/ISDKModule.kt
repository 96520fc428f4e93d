package com.cytavel.ads.library_ads_base.interfaces

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter

/**
 * One third-party ad SDK, registered with the router under its partner id. It initializes the SDK
 * and creates a requester per ad type.
 */
interface ISDKModule {
    fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams)

    fun doNotifySupportPersonalized(support: Boolean)

    fun createSplashAdRequester(activity: Activity): ISplashAdRequestAdapter?

    fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter?

    fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter?

    fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter?

    fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter?

    fun createInsertAdRequester(activity: Activity): IInsertAdRequestAdapter?
}

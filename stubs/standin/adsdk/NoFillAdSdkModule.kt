// Stand-in for a third-party ad network's SDK module (the AAR that registers itself with the
// router under its partner id, here "Pangolin", and serves that network's ads). No network can be
// had here: it starts at once and answers every ad request "no fill", so the pages that asked hear
// that the ad failed to load.
package standin.adsdk

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule

class NoFillAdSdkModule : ISDKModule {

    override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {
        callback.onSuccess()
    }

    override fun doNotifySupportPersonalized(support: Boolean) {}

    override fun createSplashAdRequester(activity: Activity): ISplashAdRequestAdapter? = null

    override fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter? = null

    override fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter? = null

    override fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter? = null

    override fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter = object : IRewardAdRequestAdapter {
        override fun request(reqInfo: ReqInfo, listener: IRewardAdRequestListener<HLRewardAd>) {
            listener.onRequestFailed(NO_FILL, "no fill")
            listener.onRequestEnd()
        }
    }

    override fun createInsertAdRequester(activity: Activity): IInsertAdRequestAdapter? = null

    companion object {
        /** The network's code for a request it had no ad for. */
        const val NO_FILL = 20001
    }
}

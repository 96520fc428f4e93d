package com.cytavel.ads.platforms.banner

import android.app.Activity
import android.app.Application
import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.widget.container.PreloadResult
import com.cytavel.router.Router
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBPLBannerAdLoaderTest {

    @Test
    fun aPreloadReleasedWhileItWaitsStillEndsAtItsTimeout() {
        Router.registerService(ISDKModule::class.java, "HeldBanner", HeldBannerModule::class.java, true)
        val loader = HBPLBannerAdLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        val ended = CountDownLatch(1)
        var result: Result<PreloadResult>? = null
        suspend { withTimeout(200) { loader.preload(HBAdCreativeBean(thirdPartner = "HeldBanner"), 360f, 60f, "slot-banner") } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { result = it; ended.countDown() })
        // the page releases the loader while the network has not answered yet
        loader.release()

        assertTrue(ended.await(3, TimeUnit.SECONDS))
        assertTrue(result?.exceptionOrNull() is TimeoutCancellationException)
    }

    /** An ad network whose banner request never answers. */
    class HeldBannerModule : ISDKModule {
        override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {}
        override fun doNotifySupportPersonalized(support: Boolean) {}
        override fun createSplashAdRequester(activity: Activity) = null
        override fun createBannerAdRequester(activity: Activity) = object : IBannerAdRequestAdapter {
            override fun onResume() {}
            override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>) {}
            override fun release() {}
        }
        override fun createFeedAdRequester(activity: Activity) = null
        override fun createAdvAdRequester(activity: Activity) = null
        override fun createRewardAdRequester(activity: Activity) = null
        override fun createInsertAdRequester(activity: Activity) = null
    }
}

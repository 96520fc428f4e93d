package com.cytavel.ads.platforms.feed

import android.app.Activity
import android.app.Application
import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.platforms.adv.HBPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader
import com.cytavel.ads.widget.container.PreloadResult
import com.cytavel.router.Router
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Preloads through the third-party feed, banner and native loaders. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBPLFeedAdLoaderTest {

    @Test
    fun preloadWithoutAnActivityAnswersAtOnce() {
        // the application context reaches no Activity, so no feed loader can be made
        val loader = HBPLFeedAdLoader(RuntimeEnvironment.getApplication())
        val creative = HBAdCreativeBean(thirdPartner = "Pangolin")
        var result: PreloadResult? = null

        suspend { loader.preload(creative, 360f, 120f, "slot-feed") }
            .startCoroutine(Continuation(EmptyCoroutineContext) { result = it.getOrThrow() })

        assertEquals(13, result?.code)
    }

    @Test
    fun aPreloadOvertakenByASecondOneStillEndsAtItsTimeout() {
        Router.registerService(ISDKModule::class.java, "Held", HeldModule::class.java, true)
        val loader = HBPLFeedAdLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        val creative = HBAdCreativeBean(thirdPartner = "Held")
        val ended = CountDownLatch(1)
        var first: Result<PreloadResult>? = null
        suspend { withTimeout(200) { loader.preload(creative, 360f, 120f, "slot-feed") } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { first = it; ended.countDown() })
        // a second preload of the same creative while the first still waits, then the network answers
        var second: PreloadResult? = null
        suspend { loader.preload(creative, 360f, 120f, "slot-feed") }
            .startCoroutine(Continuation(EmptyCoroutineContext) { second = it.getOrThrow() })
        HeldModule.feedListener!!.onRequestFailed(20001, "no fill")

        assertEquals(13, second?.code)
        assertTrue(ended.await(3, TimeUnit.SECONDS))
        assertTrue(first?.exceptionOrNull() is TimeoutCancellationException)
    }

    @Test
    fun bannerAndNativePreloadsReleasedWhileTheyWaitStillEndAtTheirTimeout() {
        Router.registerService(ISDKModule::class.java, "Held", HeldModule::class.java, true)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = HBPLBannerAdLoader(page)
        val native = HBPLAdvNativeAdLoader(page)
        for ((release, preload) in listOf<Pair<() -> Unit, suspend () -> PreloadResult>>(
            banner::release to { banner.preload(HBAdCreativeBean(thirdPartner = "Held"), 360f, 60f, "slot-banner") },
            native::release to { native.preload(HBAdCreativeBean(thirdPartner = "Held"), 360f, 120f, "slot-adv") })) {
            val ended = CountDownLatch(1)
            var result: Result<PreloadResult>? = null
            suspend { withTimeout(200) { preload() } }
                .startCoroutine(Continuation(EmptyCoroutineContext) { result = it; ended.countDown() })
            // the page releases the loader while the network has not answered yet
            release()

            assertTrue(ended.await(3, TimeUnit.SECONDS))
            assertTrue(result?.exceptionOrNull() is TimeoutCancellationException)
        }
    }

    /** An ad network whose feed request waits until the test answers it; banner and native requests never answer. */
    class HeldModule : ISDKModule {
        override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {}
        override fun doNotifySupportPersonalized(support: Boolean) {}
        override fun createSplashAdRequester(activity: Activity) = null
        override fun createBannerAdRequester(activity: Activity) = object : IBannerAdRequestAdapter {
            override fun onResume() {}
            override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>) {}
            override fun release() {}
        }
        override fun createFeedAdRequester(activity: Activity) = object : IFeedAdRequestAdapter {
            override fun onResume() {}
            override fun requestDSP(reqInfo: ReqInfo, listener: IFeedAdRequestListener<HLFeedNativeAd>) {
                feedListener = listener
            }
            override fun release() {}
        }
        override fun createAdvAdRequester(activity: Activity) = object : IAdvAdRequestAdapter {
            override fun onResume() {}
            override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<List<HLAdvNativeAd>>) {}
            override fun release() {}
        }
        override fun createRewardAdRequester(activity: Activity) = null
        override fun createInsertAdRequester(activity: Activity) = null

        companion object {
            var feedListener: IFeedAdRequestListener<HLFeedNativeAd>? = null
        }
    }
}

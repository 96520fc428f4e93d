package com.cytavel.ads.platforms.feed

import android.app.Activity
import android.app.Application
import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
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
        Router.registerService(ISDKModule::class.java, "HeldFeed", HeldFeedModule::class.java, true)
        val loader = HBPLFeedAdLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        val creative = HBAdCreativeBean(thirdPartner = "HeldFeed")
        val ended = CountDownLatch(1)
        var first: Result<PreloadResult>? = null
        suspend { withTimeout(200) { loader.preload(creative, 360f, 120f, "slot-feed") } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { first = it; ended.countDown() })
        // a second preload of the same creative while the first still waits, then the network answers
        var second: PreloadResult? = null
        suspend { loader.preload(creative, 360f, 120f, "slot-feed") }
            .startCoroutine(Continuation(EmptyCoroutineContext) { second = it.getOrThrow() })
        HeldFeedModule.listener!!.onRequestFailed(20001, "no fill")

        assertEquals(13, second?.code)
        assertTrue(ended.await(3, TimeUnit.SECONDS))
        assertTrue(first?.exceptionOrNull() is TimeoutCancellationException)
    }

    /** An ad network whose feed request waits until the test answers it. */
    class HeldFeedModule : ISDKModule {
        override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {}
        override fun doNotifySupportPersonalized(support: Boolean) {}
        override fun createSplashAdRequester(activity: Activity) = null
        override fun createBannerAdRequester(activity: Activity) = null
        override fun createFeedAdRequester(activity: Activity) = object : IFeedAdRequestAdapter {
            override fun onResume() {}
            override fun requestDSP(reqInfo: ReqInfo, listener: IFeedAdRequestListener<HLFeedNativeAd>) {
                HeldFeedModule.listener = listener
            }
            override fun release() {}
        }
        override fun createAdvAdRequester(activity: Activity) = null
        override fun createRewardAdRequester(activity: Activity) = null
        override fun createInsertAdRequester(activity: Activity) = null

        companion object {
            var listener: IFeedAdRequestListener<HLFeedNativeAd>? = null
        }
    }
}

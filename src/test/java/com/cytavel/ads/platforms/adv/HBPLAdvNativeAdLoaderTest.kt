package com.cytavel.ads.platforms.adv

import android.app.Activity
import android.app.Application
import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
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
class HBPLAdvNativeAdLoaderTest {

    @Test
    fun aPreloadReleasedWhileItWaitsStillEndsAtItsTimeout() {
        Router.registerService(ISDKModule::class.java, "HeldAdv", HeldAdvModule::class.java, true)
        val loader = HBPLAdvNativeAdLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        val ended = CountDownLatch(1)
        var result: Result<PreloadResult>? = null
        suspend { withTimeout(200) { loader.preload(HBAdCreativeBean(thirdPartner = "HeldAdv"), 360f, 120f, "slot-adv") } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { result = it; ended.countDown() })
        // the page releases the loader while the network has not answered yet
        loader.release()

        assertTrue(ended.await(3, TimeUnit.SECONDS))
        assertTrue(result?.exceptionOrNull() is TimeoutCancellationException)
    }

    /** An ad network whose native request never answers. */
    class HeldAdvModule : ISDKModule {
        override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {}
        override fun doNotifySupportPersonalized(support: Boolean) {}
        override fun createSplashAdRequester(activity: Activity) = null
        override fun createBannerAdRequester(activity: Activity) = null
        override fun createFeedAdRequester(activity: Activity) = null
        override fun createAdvAdRequester(activity: Activity) = object : IAdvAdRequestAdapter {
            override fun onResume() {}
            override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<List<HLAdvNativeAd>>) {}
            override fun release() {}
        }
        override fun createRewardAdRequester(activity: Activity) = null
        override fun createInsertAdRequester(activity: Activity) = null
    }
}

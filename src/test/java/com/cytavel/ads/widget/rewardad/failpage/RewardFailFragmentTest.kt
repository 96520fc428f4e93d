package com.cytavel.ads.widget.rewardad.failpage

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.ImageBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.configcenterclient.ConfigCenterManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The reward video's fallback page: it shows a stand-in ad; a user who taps it and stays away
 * longer than the required 3 s earns the reward, and closing the page tells the task so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RewardFailFragmentTest {

    @Test
    fun stayingOnTheAdEarnsTheReward() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        // what the start sets up before any ad: the config centre and the ad SDK
        ConfigCenterManager.init(activity.application)
        AdsUtil.init(activity.application, DefaultAdsConfig())
        val ad = HBAdSourcesBean(impid = "u-fallback", ext = HBAdSourcesBean.AdSourcesExtBean(slotType = 1, width = 750, height = 1334),
            creative = listOf(HBAdCreativeBean().apply {
                templateId = "temp_img"
                link = "exampleapp://fallback"
                modeSegment = TemplateBean(image = ImageBean("file:///fallback.png", 750, 1334))
            }))
        val adView = HBContainerAdView(activity).apply { setAdUnitId("u-fallback") }
        adView.loadPlaceholder(ad)
        val events = mutableListOf<String>()
        val page = RewardFailFragment().apply {
            this.adView = adView
            rewardFallbackListener = object : IRewardFallbackListener {
                override fun onRewardArrived() { events += "reward" }
                override fun onRewardClosed() { events += "closed" }
                override fun onRewardFailed(errorCode: Int, message: String) { events += "failed $errorCode" }
            }
        }
        page.show(activity.supportFragmentManager.beginTransaction(), "RewardFailFragment")
        shadowOf(Looper.getMainLooper()).idle()
        AdsStandInGateway.waitFor { adView.adSourceBean != null }
        assertEquals(true, page.dialog!!.isShowing)

        adView.performADClick(0)
        controller.pause()
        Thread.sleep(3100)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("reward"), events)

        page.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("reward", "closed"), events)
    }
}

package com.cytavel.advertbundle.business.scheme

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.cytavel.advertbundle.business.preview.HBAdsPreviewActivity
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The advert scheme link opens the ad preview page with the link's style and data, the reward
 * video path the reward loader; a link of another host opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AdvertSchemeTest {

    @After
    fun reset() = AppState.getInstance().setTopActivity(null)

    private fun open(link: String): Intent? {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(AdvertSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun previewAndRewardLinksOpenTheirPages() {
        AppState.getInstance().setTopActivity("com.cytavel.atlas.business.portal.PortalActivity")

        val preview = open("hellorover://travelapp.example/marketing/ads/preview?bgStyle=s1&adsData=d1")!!
        assertEquals(HBAdsPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals("s1", preview.getStringExtra("bgStyle"))
        assertEquals("d1", preview.getStringExtra("adsData"))

        val reward = open("hellorover://travelapp.example/reward_ad/reward_video?taskCode=t9")!!
        assertEquals(RewardAdLoaderActivity::class.java.name, reward.component!!.className)
        assertEquals("t9", reward.getStringExtra("taskCode"))

        assertNull(open("hellorover://other.example/marketing/ads/preview?adsData=d1"))
    }

    @Test
    fun previewWithoutDataCloses() {
        val activity = Robolectric.buildActivity(HBAdsPreviewActivity::class.java,
            Intent().putExtra("bgStyle", "s").putExtra("adsData", " ")).setup().get()
        assertEquals(true, activity.isFinishing)
    }
}

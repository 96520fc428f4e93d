package com.cytavel.ads.widget

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.utils.AdsUtil
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingImageBean
import com.cytavel.ads.dataservice.model.ImageBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.widget.container.HBContainerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The home marketing slot with one image: the middle container shows the ad, the side ones stay
 * hidden, and the host is told the slot's top colour once it is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBMarketingAdViewTest {

    @Test
    fun singleImageSlotShowsInTheMiddle() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AdsUtil.init(activity.application, DefaultAdsConfig())
        val view = HBMarketingAdView(activity)
        activity.setContentView(view)
        val creative = HBAdCreativeBean().apply {
            templateId = "temp_img"
            modeSegment = TemplateBean(image = ImageBean("file:///marketing.png", 750, 300))
        }
        val ad = HBAdSourcesBean(impid = "u-single", creative = listOf(creative),
            ext = HBAdSourcesBean.AdSourcesExtBean(slotType = 1, width = 750, height = 300))
        val told = mutableListOf<String?>()

        view.refresh(HBMarketingAdSourcesBean(singleImageBean = HBMarketingImageBean().apply { adm = ad },
            topColor = "#FF6600")) { topColor, _ -> told += topColor }
        AdsStandInGateway.waitFor { told.isNotEmpty() }

        assertEquals(listOf<String?>("#FF6600"), told)
        val middle = view.findViewById<HBContainerAdView>(R.id.ad_middle_container)
        assertEquals(View.VISIBLE, middle.visibility)
        assertTrue(middle.childCount > 0)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ad_left_container).visibility)
    }
}

package com.cytavel.advertbundle.hybrid.service

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.advertbundle.reward.view.AdRewardBannerDialog
import com.dalbelio.hybrid.HybridServiceManager
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridActivityHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The H5 reward-page bridge: a reward result without an ad unit is loaded in its plain banner style
 * (the page hears the page id), and showing that id puts the reward dialog up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HybridRewardAdsPageTest {

    @Test
    fun rewardResultLoadsThenShows() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val webView = WebView(activity)
        val page = HybridRewardAdsPage().apply {
            serviceManager = HybridServiceManager(activity, HybridActivityHost(activity), webView)
        }

        page.loadThirdAdsPage(JsCallProto("""{"pageName":"rewardResult","otherInfo":{"data":{"isEnd":true}}}""", "cb1"))
        shadowOf(Looper.getMainLooper()).idle()
        val loaded = shadowOf(webView).lastLoadedUrl
        assertTrue(loaded, loaded.contains("\"callbackId\":\"cb1\"") && loaded.contains("\"code\":0"))
        val pageId = Regex("\"pageId\":\"([^\"]+)\"").find(loaded)!!.groupValues[1]

        page.showThirdAdsPage(JsCallProto("""{"pageId":"$pageId"}""", "cb2"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AdRewardBannerDialog && dialog.isShowing)
    }
}

package com.cytavel.advertbundle.hybrid.service

import android.view.View
import com.cytavel.advertbundle.reward.view.AdRewardBannerDialog
import com.dalbelio.hybrid.control.HybridControl
import com.eltatra.support.scope.activity.RoverWebActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The H5 reward-page bridge of a page the program opened (the map tab's AI entry): a reward result
 * without an ad unit is loaded in its plain banner style (the page hears the page id), showing that
 * id puts the reward dialog up, and its close mark closes it.
 */
class HybridRewardAdsPageTest : ProgramHost() {

    @Test
    fun rewardResultLoadsThenShowsAndCloses() {
        val home = launch().also { agreeConsent(it) }.get()
        home.findViewById<View>(R.id.rover_citymap_aiall).performClick()
        val web = Robolectric.buildActivity(RoverWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val webView = web.webFragment!!.webView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        fun call(method: String, params: String, callbackId: String) = bridge.callNative(JSONObject()
            .put("classMap", "cytavel/thirdAds/rewardPage").put("method", method).put("params", params)
            .put("callbackId", callbackId).toString())

        call("loadThirdAdsPage", """{"pageName":"rewardResult","otherInfo":{"data":{"isEnd":true,"rewardCount":"120"}}}""", "cb1")
        await { shadowOf(webView).lastLoadedUrl?.contains("\"callbackId\":\"cb1\"") == true }
        val loaded = shadowOf(webView).lastLoadedUrl
        assertTrue(loaded, loaded.contains("\"code\":0"))
        val pageId = Regex("\"pageId\":\"([^\"]+)\"").find(loaded)!!.groupValues[1]

        call("showThirdAdsPage", """{"pageId":"$pageId"}""", "cb2")
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AdRewardBannerDialog && dialog.isShowing)
        val close = dialog.findViewById<View>(R.id.ivClose)
        assertTrue(close.width > 0 && close.height > 0)
        close.performClick()
        idle()
        assertFalse(dialog.isShowing)
    }
}

package com.cytavel.allpay.sign

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.allpay.base.activity.CommonBaseWebActivity
import com.cytavel.allpay.base.activity.CommonWebPageActivity
import com.cytavel.allpay.base.activity.CommonWebPopActivity
import com.cytavel.allpay.base.navigation.WebNavigator
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The pay web pages: a full page opened by the web navigator shows its title and back button,
 * loads the url and tells the caller's listener; a balance page's H5 popup opens as the popup page
 * with a close button, its container sized from the height ratio, and closes on the close button.
 */
@RunWith(RobolectricTestRunner::class)
class CommonWebPagesTest {

    private fun webViewOf(page: Activity) = page.findViewById<RelativeLayout>(R.id.webLayout).let { layout ->
        (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<WebView>().single()
    }

    @Test
    fun fullPageLoadsTheUrlAndTellsTheListener() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        WebNavigator.openWebPage(host, "https://pay.example.test/agreement", "协议", object : CommonBaseWebActivity.LifecycleListener {
            override fun onPageReady() {
                events.add("ready")
            }

            override fun onPageRelease() {
                events.add("released")
            }
        })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommonWebPageActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(CommonWebPageActivity::class.java, intent).setup()
        val page = controller.get()

        assertEquals("协议", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.backIv).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.closeIv).visibility)
        assertEquals("https://pay.example.test/agreement", shadowOf(webViewOf(page)).lastLoadedUrl)
        controller.pause().stop().destroy()
        assertEquals(listOf("ready", "released"), events)
    }

    @Test
    fun aPhoneLinkWithoutADialerLeavesThePageOpen() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CommonWebPageActivity::class.java).putExtra(CommonBaseWebActivity.URL_KEY, "https://pay.example.test/help")
        val page = Robolectric.buildActivity(CommonWebPageActivity::class.java, intent).setup().get()
        shadowOf(app).checkActivities(true)
        val webView = webViewOf(page)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:10086"))
        assertFalse(page.isFinishing)
    }

    @Test
    fun balancePopupOpensSizedAndClosesOnTheCloseButton() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStackManager.showWebPopup(host, mapOf("url" to "https://pay.example.test/rules", "heightRatio" to "0.5"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommonWebPopActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(CommonWebPopActivity::class.java, intent).setup().get()

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.closeIv).visibility)
        assertEquals(intent.getIntExtra("containerHeight", 0), page.findViewById<View>(R.id.container_layer).layoutParams.height)
        assertEquals("https://pay.example.test/rules", shadowOf(webViewOf(page)).lastLoadedUrl)
        page.findViewById<View>(R.id.closeIv).performClick()
        assertTrue(page.isFinishing)
    }
}

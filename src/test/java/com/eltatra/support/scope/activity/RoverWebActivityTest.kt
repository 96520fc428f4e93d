package com.eltatra.support.scope.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoverWebActivityTest {

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun pageLoadsInTheWebFragment_andAThemeMapLinkOpensTheMapDetail() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, RoverWebActivity::class.java).putExtra("url", "https://rover.test/index.html")
        val controller = Robolectric.buildActivity(RoverWebActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("https://rover.test/index.html", activity.webFragment!!.requireArguments().getString("url"))
        assertSame(activity, RoverWebActivity.getCurrentActivity()?.get())

        val client = shadowOf(activity.webView!!).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("rover://app/thememap?guid=m1")))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.eltatra.map.detail", started.action)
        assertEquals("m1", started.getStringExtra("mapID"))
        assertEquals("topic", started.getStringExtra("from"))
        // other pages stay in the web view
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://rover.test/other")))
        assertNull(shadowOf(activity).nextStartedActivity)

        controller.pause().stop().destroy()
        assertNull(RoverWebActivity.getCurrentActivity())
    }
}

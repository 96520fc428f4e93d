package com.cytavel.userbundle.hybrid

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The H5 business/user bridge: a page turning personalised ads off has the choice kept, the
 * other modules told, and its call answered (the service found by the name HLPlatformServiceInit
 * registers it under).
 */
@RunWith(RobolectricTestRunner::class)
class UserHybridServiceTest {

    @Test
    fun thePersonalisedAdChoiceIsKeptAndAnnounced() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val told = mutableListOf<Boolean>()
        LocalBroadcastManager.getInstance(page).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                told.add(intent.getBooleanExtra("adRecommendEnable", true))
            }
        }, IntentFilter("hello.user.adPersonalizedRecommend.changed"))
        val webView = WebView(page)

        HybridControl(page, HybridActivityHost(page), webView).callNative(
            "{\"classMap\":\"business/user\",\"method\":\"user_setPersonalizedRecommend\"," +
                "\"params\":\"{\\\"adRecommendEnable\\\":false}\",\"callbackId\":\"cb1\"}")
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(page.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).getBoolean("adRecommendEnable", true))
        assertEquals(listOf(false), told)
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.startsWith("javascript:callBack(") && answer.contains("\"callbackId\":\"cb1\""))
    }
}
